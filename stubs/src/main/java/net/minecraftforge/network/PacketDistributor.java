// Stand-in for Forge's PacketDistributor (host): which players a message reaches.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>((target, player) -> target.m_20148_().equals(player.m_20148_()));
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION =
            new PacketDistributor<>((dimension, player) -> player.m_9236_().m_46472_() == dimension);

    private final BiPredicate<T, Player> reaches;

    private PacketDistributor(BiPredicate<T, Player> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> target) {
        T t = target.get();
        return new PacketTarget(player -> reaches.test(t, player));
    }

    /**
     * Only tests which players a message reaches; Forge's PacketTarget instead holds a sender and
     * sends the packet itself.
     */
    public static class PacketTarget {
        private final Predicate<Player> reaches;

        PacketTarget(Predicate<Player> reaches) {
            this.reaches = reaches;
        }

        public boolean reaches(Player player) {
            return reaches.test(player);
        }
    }
}
