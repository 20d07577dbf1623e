// Stand-in for Minecraft's DamageSources (host).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269374_(LivingEntity mob) {
        return new DamageSource(mob);
    }
}
