// Stand-in for Minecraft's CommandSourceStack (host): who runs a command, where, with what permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permission;

    /** Host: a player's source, or the console's when player is null. */
    public CommandSourceStack(ServerLevel level, ServerPlayer player, int permission) {
        this.level = level;
        this.player = player;
        this.permission = permission;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public ServerPlayer m_230896_() {
        return player;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        tell(message.get());
    }

    /** Host: a refused command's reason. */
    public void sendFailure(Component message) {
        tell(message);
    }

    // The player is told; the console prints.
    private void tell(Component message) {
        if (player != null) player.m_213846_(message);
        else System.out.println("[Server] " + message.getString());
    }
}
