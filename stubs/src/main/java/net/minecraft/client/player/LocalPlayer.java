// Stand-in for Minecraft's LocalPlayer (host): the client's own player, sharing the server player's UUID.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
    }
}
