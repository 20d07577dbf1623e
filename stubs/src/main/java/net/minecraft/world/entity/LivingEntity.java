// Stand-in for Minecraft's LivingEntity (host): health, attributes, effects and hands; hurt, heal and death post their events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        for (Attribute a : new Attribute[] { Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22281_, Attributes.f_22284_ })
            attributes.put(a, new AttributeInstance(a));
        health = m_21233_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (health <= 0) return false;
        // After the event, every hit lands in full here; Minecraft also applies armor and a short
        // invulnerability after each hit.
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(hurt);
        m_21153_(health - hurt.getAmount());
        if (health <= 0) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
            // Removed at once; Minecraft keeps a dead entity in its level for a death animation
            // first.
            discard();
        }
        return true;
    }

    public void m_5634_(float amount) {
        LivingHealEvent heal = new LivingHealEvent(this, amount);
        MinecraftForge.EVENT_BUS.post(heal);
        if (health > 0) m_21153_(health + heal.getAmount());
    }

    // Each modifier of the effect counts amplifier + 1 times.
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect();
        // A held effect is replaced outright; Minecraft updates the existing instance instead.
        m_21195_(effect);
        effects.put(effect, instance);
        effect.getAttributeModifiers().forEach((attribute, mod) -> m_21051_(attribute).m_22125_(new AttributeModifier(
                mod.id(), mod.name(), mod.amount() * (instance.m_19564_() + 1), mod.operation())));
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        if (effects.remove(effect) == null) return false;
        effect.getAttributeModifiers().forEach((attribute, mod) -> m_21051_(attribute).m_22120_(mod.id()));
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).getValue();
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(m_21233_(), health));
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hands.get(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }
}
