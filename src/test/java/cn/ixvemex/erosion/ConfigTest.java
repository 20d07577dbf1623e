/*
 * Checks how ErosionMod reads its three config files. Each case writes JSON into a fresh temporary
 * game directory, calls ErosionExample.loadMod, then reads the static fields the load filled.
 * Files and values from an earlier load in the same test stay, so a second load shows what a
 * rejected entry leaves in place.
 */
package cn.ixvemex.erosion;

import static org.junit.jupiter.api.Assertions.*;

import example.ErosionExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading the three configs at mod load (job 1): each case a new load over its own files. */
class ConfigTest {
    /**
     * The proxy table kept when the proxies file yields no valid entry.
     */
    static final Map<String, Integer> DEFAULT_PROXIES = Map.of("minecraft:warden", 1, "minecraft:elder_guardian", 1,
            "minecraft:wither", 2, "minecraft:ender_dragon", 3);
    @TempDir
    Path gameDir;

    void load(String file, String json) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config").resolve(file), json);
        ErosionExample.loadMod(gameDir);
    }

    Monster spawn(String id) {
        return ErosionExample.spawn(new MinecraftServer().m_129783_(), id, 0, 0, 5);
    }

    @Test
    void aBadProxyTierIsSkippedAlone() throws Exception {
        load("erosion_proxies.json", "{\"a:one\":1,\"a:zero\":0,\"a:six\":6,\"a:five\":5}");
        // Tiers 0 and 6 drop while 1 and 5 stay, so each entry is checked on its own against 1..5.
        assertEquals(Map.of("a:one", 1, "a:five", 5), ErosionMod.PROXIES);
    }

    @Test
    void onlyBadTiersOrABrokenFileKeepTheDefaults() throws Exception {
        load("erosion_proxies.json", "{\"a:six\":6}");
        assertEquals(DEFAULT_PROXIES, ErosionMod.PROXIES);
        // The missing closing brace makes the file unreadable.
        load("erosion_proxies.json", "{\"a:one\":1");
        assertEquals(DEFAULT_PROXIES, ErosionMod.PROXIES);
    }

    @Test
    void chancesAreClampedAndTheUpperRaisedToTheLower() throws Exception {
        load("erosion_common.json", "{\"infectedChanceBase\":0.6,\"infectedChanceAtMax\":0.3}");
        assertEquals(0.6, ErosionMod.infectedChanceAtMax);
        // 1.5 clamps to 1, and −2 also ends at 1, raised to the base. With a chance of 1, the
        // zombie below must spawn infected.
        load("erosion_common.json", "{\"infectedChanceBase\":1.5,\"infectedChanceAtMax\":-2}");
        assertEquals(1, ErosionMod.infectedChanceBase);
        assertEquals(1, ErosionMod.infectedChanceAtMax);
        Monster zombie = spawn("minecraft:zombie");
        int tier = zombie.getPersistentData().m_128451_(ErosionCore.TAG_TIER);
        assertTrue(tier >= 1 && tier <= 5);
        assertEquals(ErosionMod.INFECTED_NAMES[tier - 1] + "-zombie", zombie.m_7755_().getString());
    }

    @Test
    void nameArraysOfTheWrongLengthOrWithABlankAreIgnored() throws Exception {
        // Copied before the load, because the comparison needs the names from before it.
        String[] proxyNames = ErosionMod.PROXY_NAMES.clone();
        load("erosion_common.json", "{\"infectedNames\":[\"a\",\"b\",\"c\",\"d\",\"e\"],\"proxyNames\":[\"v\",\" \",\"x\",\"y\",\"z\"]}");
        assertArrayEquals(new String[] { "a", "b", "c", "d", "e" }, ErosionMod.INFECTED_NAMES);
        // One blank name rejects the whole proxy array, while the five infected names are taken.
        assertArrayEquals(proxyNames, ErosionMod.PROXY_NAMES);
        load("erosion_common.json", "{\"infectedNames\":[\"1\",\"2\",\"3\",\"4\"]}");
        // Four names is the wrong length, so the names from the previous load remain.
        assertArrayEquals(new String[] { "a", "b", "c", "d", "e" }, ErosionMod.INFECTED_NAMES);
    }

    @Test
    void unknownBannedAffixesAreDroppedAndBansHold() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // Marks t:boss as a tier-5 proxy, so the spawn below draws affixes under its ban list.
        Files.writeString(gameDir.resolve("config/erosion_proxies.json"), "{\"t:boss\":5}");
        load("erosion_affix_ban.json", "{\"t:boss\":[\"reflect\",\"tenacity\",\"adapt\",\"bogus\"],\"t:other\":[\"bogus\"]}");
        assertEquals(Set.of("reflect", "tenacity", "adapt"), ErosionMod.AFFIX_BAN.get("t:boss"));
        assertFalse(ErosionMod.AFFIX_BAN.containsKey("t:other"));
        List<String> affixes = List.of(spawn("t:boss").getPersistentData().m_128461_(ErosionCore.TAG_AFFIX).split(","));
        // Eight affixes are drawn, and none of them is banned.
        assertEquals(8, affixes.size());
        assertFalse(affixes.contains("reflect") || affixes.contains("tenacity") || affixes.contains("adapt"));
    }
}
