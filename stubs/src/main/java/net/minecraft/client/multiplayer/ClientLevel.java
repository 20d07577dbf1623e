// Stand-in for Minecraft's ClientLevel (host): the client's view of a server level's entities.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel shown) {
        super(shown.m_46472_(), true, shown.entities);
    }
}
