// Stand-in for Minecraft's ServerGamePacketListenerImpl (host): a player's connection; sent packets are kept and printed.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    /** Host: the packets sent to this player. */
    public final List<Packet<?>> sent = new ArrayList<>();
    private final String playerName;

    public ServerGamePacketListenerImpl(String playerName) {
        this.playerName = playerName;
    }

    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        System.out.println("[" + playerName + " <- packet] " + packet);
    }
}
