/*
 * Registers two mob effects under the mod id through a deferred register and offers getters that
 * resolve them once registration has run. Infect lowers attack damage and a second attribute by 10
 * percent while active. No-heal adds no modifiers of its own.
 */
package cn.ixvemex.erosion;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ErosionEffects {
    private ErosionEffects() {}

    /**
     * Entries resolve only after this register has been hooked into registration; calling infect
     * or noHeal before that fails.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.f_256929_, ErosionMod.MOD_ID);

    public static final RegistryObject<MobEffect> INFECT = EFFECTS.register("infect", InfectEffect::new);
    public static final RegistryObject<MobEffect> NO_HEAL = EFFECTS.register("no_heal", NoHealEffect::new);

    public static MobEffect infect() { return INFECT.get(); }
    public static MobEffect noHeal() { return NO_HEAL.get(); }

    public static class InfectEffect extends MobEffect {
        private static final String UUID_ATTACK = "6f0c1e2a-3b4d-4a5e-8f90-1a2b3c4d5e6f";
        private static final String UUID_ARMOR = "7a1d2f3b-4c5e-4b6f-9a01-2b3c4d5e6f70";
        public InfectEffect() {
            super(MobEffectCategory.HARMFUL, 0x6A8F3C);
            // Each modifier has a fixed UUID so it is added and removed as a single entry;
            // MULTIPLY_TOTAL with -0.10 scales the final value to 90 percent.
            m_19472_(Attributes.f_22281_, UUID_ATTACK, -0.10, AttributeModifier.Operation.MULTIPLY_TOTAL);
            m_19472_(Attributes.f_22284_, UUID_ARMOR, -0.10, AttributeModifier.Operation.MULTIPLY_TOTAL);
        }
    }

    public static class NoHealEffect extends MobEffect {
        /**
         * Only a harmful category and a display color; it carries no modifiers, so any effect on
         * healing must come from code that checks for it.
         */
        public NoHealEffect() { super(MobEffectCategory.HARMFUL, 0x8B2E2E); }
    }
}
