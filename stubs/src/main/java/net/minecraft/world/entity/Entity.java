// Stand-in for Minecraft's Entity (host): id, UUID, tags, name, place and facing of a thing in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;
    private final int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final EntityType<?> type;
    private final Level level;
    private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;
    private double x, y, z;
    private float yRot, xRot;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public Level m_9236_() {
        return level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Component m_7755_() {
        return customName != null ? customName : type.getDescription();
    }

    public void m_6593_(Component name) {
        customName = name;
    }

    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    /**
     * Overwrites any longer burn; Minecraft only raises the fire ticks, and living entities first
     * apply fire protection.
     */
    public void m_20254_(int seconds) {
        remainingFireTicks = seconds * 20;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void m_6021_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Host: facing, in degrees (yaw 0 looks to +z). */
    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * A fixed 1.8 for every entity, and the box below is always 0.6 wide; in Minecraft both come
     * from the entity type's size.
     */
    public float m_20206_() {
        return 1.8F;
    }

    public AABB m_20191_() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + m_20206_(), z + 0.3);
    }

    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** Host: leaves its level. */
    public void discard() {
        level.entities.remove(this);
    }
}
