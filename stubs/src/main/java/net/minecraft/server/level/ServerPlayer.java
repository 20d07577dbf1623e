// Stand-in for Minecraft's ServerPlayer (host): a player on the server; what it is told is kept and printed.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    /** Host: the chat lines this player was told. */
    public final List<Component> messages = new ArrayList<>();
    /** Host: the operator level the server gives this player (4 for an operator). */
    public int permissionLevel;
    private final String name;

    public ServerPlayer(ServerLevel level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        f_8906_ = new ServerGamePacketListenerImpl(name);
    }

    public void m_213846_(Component message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(serverLevel(), this, permissionLevel);
    }
}
