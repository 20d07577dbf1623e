/*
 * Checks the rules the jobs rely on, in a pack without Patchouli. It covers the erosion formulas
 * at their thresholds, gains from kills and days, the sustainer, peace, refused commands and
 * nameplate limits. kill deals 100000 from the player in the mob's own level.
 */
package cn.ixvemex.erosion;

import static org.junit.jupiter.api.Assertions.*;

import example.ErosionExample;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The rules the other jobs rest on, in a pack without Patchouli. */
class RulesTest extends GameTest {
    void kill(Monster mob) {
        mob.m_6469_(mob.m_9236_().m_269111_().m_269374_(player), 100000);
    }

    @Test
    void formulasAtTheirThresholds() {
        // Each cut is 0 just below its start at 100, 300 or 500. The cap is 5000 below 800 and
        // falls to 3000 at 1000.
        assertEquals(0, ErosionCore.flatReduction(99.9));
        assertEquals(0.25, ErosionCore.flatReduction(550), 1e-9);
        assertEquals(0, ErosionCore.freqReduction(299.9));
        assertEquals(0.65, ErosionCore.freqReduction(1000), 1e-9);
        assertEquals(0, ErosionCore.distReduction(499.9));
        assertEquals(0.325, ErosionCore.distReduction(750), 1e-9);
        assertEquals(5000, ErosionCore.damageCap(799.9));
        assertEquals(3000, ErosionCore.damageCap(1000), 1e-9);
        assertEquals(50, ErosionCore.hpMult(2000), 1e-9);
        assertEquals(10, ErosionCore.atkMult(1000), 1e-9);
        assertEquals(0.25, ErosionCore.speedBonus(1000), 1e-9);
    }

    @Test
    void killsCountByKindAndDimensionUpToTheCap() {
        Monster infected = spawn(server.getLevel(Level.NETHER), "test:mob", 2);
        infected.getPersistentData().m_128405_(ErosionCore.TAG_TIER, 2);
        kill(infected);
        // A tier-2 infected mob in the Nether adds 15, and a warden in the End adds 30 more. At
        // 999, a zombie's 5 stops at the 1000 ceiling.
        assertEquals(15, erosion());
        kill(spawn(server.getLevel(Level.END), "minecraft:warden", 2));
        assertEquals(45, erosion());
        command(player, "/erosion set 999");
        kill(spawn(overworld, "minecraft:zombie", 2));
        assertEquals(1000, erosion());
    }

    @Test
    void theSustainerIsAnnouncedAndItsDeathAddsNothing() {
        Monster sustainer = spawn(overworld, "goety_revelation:summon_apollyon", 5);
        // The sustainer spawns at tier 5 with eight affixes, sends the player title timings, a
        // title and a subtitle, and sets the flag.
        assertEquals(5, sustainer.getPersistentData().m_128451_(ErosionCore.TAG_TIER));
        assertEquals("[DARK_RED]维系者-summon_apollyon", sustainer.m_7755_().toString());
        assertEquals(8, sustainer.getPersistentData().m_128461_(ErosionCore.TAG_AFFIX).split(",").length);
        assertEquals("[ClientboundSetTitlesAnimationPacket[fadeIn=10, stay=70, fadeOut=20], "
                + "ClientboundSetTitleTextPacket[text=§4维系者已降临], ClientboundSetSubtitleTextPacket[text=§7世界开始崩塌]]",
                player.f_8906_.sent.toString());
        assertTrue(ErosionCore.data(overworld).sustainerAlive);
        kill(sustainer);
        assertFalse(ErosionCore.data(overworld).sustainerAlive);
        // Its death clears the flag and adds no erosion.
        assertEquals(0, erosion());
    }

    @Test
    void aMobIsHandledOnce() {
        Monster warden = spawn(overworld, "minecraft:warden", 5);
        String affixes = warden.getPersistentData().m_128461_(ErosionCore.TAG_AFFIX);
        warden.discard();
        overworld.addFreshEntity(warden);
        // Re-added after discard, it keeps the 60 of one scaling (20 × 2.5 × 1.2) and its affixes.
        assertEquals(60, warden.m_21233_(), 1e-4);
        assertEquals(affixes, warden.getPersistentData().m_128461_(ErosionCore.TAG_AFFIX));
    }

    @Test
    void peaceBlocksEveryGain() {
        ItemStack star = new ItemStack(ErosionMod.SUSTAINER_STAR.get(), 2);
        player.m_150110_().f_35937_ = true;
        player.setItemInHand(InteractionHand.MAIN_HAND, star);
        star.getItem().m_7203_(overworld, player, InteractionHand.MAIN_HAND);
        // A creative player keeps both stars.
        assertEquals(2, star.getCount());
        kill(spawn(overworld, "minecraft:zombie", 2));
        overworld.setDayTime(48000);
        server.tickServer();
        Monster warden = spawn(overworld, "minecraft:warden", 5);
        // Under peace, a kill, two passed days and a warden spawn leave erosion at 0 and the
        // warden plain and unmarked.
        assertEquals(0, erosion());
        assertEquals(20, warden.m_21233_());
        assertFalse(warden.getPersistentData().m_128441_(ErosionCore.TAG_TIER));
    }

    @Test
    void missedDaysAreAddedTogether() {
        overworld.setDayTime(3 * 24000 - 1);
        server.tickServer();
        assertEquals(3, erosion());
        overworld.setDayTime(5 * 24000 + 100);
        server.tickServer();
        // From 71999, one tick gives 3 days at once. Jumping to 120100 adds the two missed days,
        // for 5.
        assertEquals(5, erosion());
    }

    @Test
    void refusedCommandsChangeNothing() {
        command(player, "/erosion set 2000");
        // 2000 fails the argument's 0..1000 range before the command runs.
        assertEquals("The number must be within 0.0..1000.0, found 2000", told(player));
        ServerPlayer guest = ErosionExample.join(server, "Guest", 0);
        command(guest, "/erosion set 5");
        // Guest joined with level 0 and is refused both set and peace.
        assertEquals("Permission refused for 'set'", told(guest));
        command(guest, "/erosion peace off");
        assertEquals("Permission refused for 'peace'", told(guest));
        assertEquals(0, erosion());
        command(player, "/erosion peace off");
        // Turning peace off when it is already off only sends a reply.
        assertEquals("§7侵蚀早已在蔓延。", told(player));
        command(player, "/erosion book");
        assertTrue(player.m_150109_().items.isEmpty());
        // Without Patchouli the book command gives nothing and sets no flag.
        assertFalse(player.getPersistentData().m_128471_("erosion_book_given"));
    }

    @Test
    void nameplatesStopAtFortyEightBlocksFortyPlatesAndTheView() {
        spawn(overworld, "minecraft:warden", 47.5);
        spawn(overworld, "minecraft:warden", 48.5);
        spawn(overworld, "minecraft:warden", -5);
        frame();
        var plates = ErosionPlateTracker.plates();
        // The warden at 47.5 blocks is in, the one at 48.5 is out, and the one at −5 is outside
        // the view.
        assertEquals(1, plates.size());
        assertEquals(47.5, plates.get(0).dist(), 1e-4);
        for (int i = 0; i < 40; i++) spawn(overworld, "minecraft:warden", 5 + i * 0.5);
        frame();
        // With 41 in range the list keeps 40, farthest first: 47.5 is left out, 24.5 leads and 5
        // ends. The list fetched earlier is the one that gets refreshed.
        assertEquals(40, plates.size());
        assertEquals(24.5, plates.get(0).dist(), 1e-4);
        assertEquals(5, plates.get(39).dist(), 1e-4);
    }

    @Test
    void aStaleClientEntryIsDroppedByItsUuid() {
        Monster warden = spawn(overworld, "minecraft:warden", 5);
        ErosionClientState.accept(new ErosionClientState.Info(warden.m_19879_(), UUID.randomUUID(), 1, true, "", "old"));
        // An entry whose UUID differs from the warden's is dropped when drawn, so no plate shows
        // and the cache empties.
        assertFalse(String.join("\n", frame()).contains("centred"));
        assertEquals(0, ErosionClientState.size());
    }
}
