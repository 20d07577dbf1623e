// Stand-in for Minecraft's ServerLevel (host): a dimension's entities, times and saved data.
package net.minecraft.server.level;

import java.util.ArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, new ArrayList<>());
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public Iterable<Entity> m_8583_() {
        return entities;
    }

    public boolean addFreshEntity(Entity entity) {
        // Adds the entity before posting the join event and always returns true; the game posts
        // first and skips an entity whose event is cancelled.
        entities.add(entity);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    /** Host: one tick of game and day time. */
    public void tick() {
        gameTime++;
        dayTime++;
    }
}
