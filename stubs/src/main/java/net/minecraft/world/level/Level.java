// Stand-in for Minecraft's Level (host): a dimension's entities, random and times.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> END = new ResourceKey<>(new ResourceLocation("minecraft", "the_end"));

    /** Host: the entities in this level (a client level shows its server level's). */
    public final List<Entity> entities;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random;
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, List<Entity> entities) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.entities = entities;
        // Seeded from the dimension key, so each run repeats, unlike Minecraft's unseeded level
        // random.
        random = RandomSource.create(dimension.toString().hashCode());
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public RandomSource m_213780_() {
        return random;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && e.m_20191_().intersects(box) && filter.test(e)) found.add(e);
        return found;
    }
}
