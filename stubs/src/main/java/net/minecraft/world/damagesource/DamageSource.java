// Stand-in for Minecraft's DamageSource (host): what hurt an entity, and who.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity attacker;

    /** Host: a hit from attacker, or from nothing when it is null. */
    public DamageSource(Entity attacker) {
        this.attacker = attacker;
    }

    public Entity m_7639_() {
        return attacker;
    }
}
