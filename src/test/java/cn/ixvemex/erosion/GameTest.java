package cn.ixvemex.erosion;

import example.ErosionExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** The host around the mod, as the example plays it: the mod loaded once a class, a new server and operator a test. */
abstract class GameTest {
    @TempDir
    static Path gameDir;
    MinecraftServer server;
    ServerLevel overworld;
    ServerPlayer player;

    // No random infection, so a plain monster stays plain.
    @BeforeAll
    static void loadMod() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/erosion_common.json"), "{\"infectedChanceBase\":0,\"infectedChanceAtMax\":0}");
        ErosionExample.loadMod(gameDir);
    }

    @BeforeEach
    void startServer() {
        server = new MinecraftServer();
        overworld = server.m_129783_();
        player = ErosionExample.join(server, "Dev", 4);
    }

    double erosion() {
        return ErosionCore.get(overworld);
    }

    void command(ServerPlayer who, String line) {
        server.getCommands().performPrefixedCommand(who.createCommandSourceStack(), line);
    }

    String told(ServerPlayer who) {
        return who.messages.get(who.messages.size() - 1).getString();
    }

    Monster spawn(ServerLevel level, String id, double z) {
        return ErosionExample.spawn(level, id, 0, 0, z);
    }

    /** A mob that comes back from a save already infected, with these affixes. */
    Monster infected(String affixes, double x, double z) {
        Monster mob = new Monster(new EntityType<>("test", "mob"), overworld);
        mob.getPersistentData().m_128405_(ErosionCore.TAG_TIER, 1);
        mob.getPersistentData().m_128359_(ErosionCore.TAG_AFFIX, affixes);
        mob.setPos(x, 0, z);
        overworld.addFreshEntity(mob);
        return mob;
    }

    List<String> frame() {
        return ErosionExample.frame(player);
    }
}
