/*
 * Runs one test for each job of jobs.md in a pack with Patchouli, which installPatchouli adds once
 * after GameTest has loaded the mod. Tests act through commands, the example's hit and join, and
 * direct calls on items and effects. They then assert on erosion, entity data, chat lines and
 * drawn frames. warden spawns a proxy from the default table, holdStar puts a fresh star in the
 * main hand, and useStar uses one on the server level.
 */
package cn.ixvemex.erosion;

import static org.junit.jupiter.api.Assertions.*;

import example.ErosionExample;

import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One test a job of jobs.md, in a pack with Patchouli (jobs 12 and 13 are in HudTest). */
class JobsTest extends GameTest {
    @BeforeAll
    static void installPatchouli() {
        ErosionExample.installPatchouli();
    }

    Monster warden() {
        return spawn(overworld, "minecraft:warden", 6);
    }

    ItemStack holdStar() {
        ItemStack star = new ItemStack(ErosionMod.SUSTAINER_STAR.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, star);
        return star;
    }

    void useStar() {
        holdStar().getItem().m_7203_(overworld, player, InteractionHand.MAIN_HAND);
    }

    @Test
    void modLoadWritesConfigsAndRegistersItsParts() {
        // GameTest wrote only erosion_common.json, so the other two files exist only because the
        // load wrote them.
        for (String file : new String[] { "erosion_proxies.json", "erosion_common.json", "erosion_affix_ban.json" })
            assertTrue(Files.exists(gameDir.resolve("config").resolve(file)), file);
        assertInstanceOf(ErosionMod.SustainStarItem.class, ErosionMod.SUSTAINER_STAR.get());
        assertInstanceOf(ErosionEffects.InfectEffect.class, ErosionEffects.infect());
        command(player, "/erosion list");
        assertTrue(told(player).contains("干事级代行者=2"));
    }

    @Test
    void joiningMobsAreScaledAndAProxyIsMarked() {
        command(player, "/erosion set 500");
        Monster zombie = spawn(overworld, "minecraft:zombie", 4);
        // At erosion 500 the zombie's 20 health and 2 attack are scaled by hpMult and atkMult.
        // With infection chance 0 it stays at tier 0.
        assertEquals(20 * ErosionCore.hpMult(500), zombie.m_21223_(), 0.01);
        assertEquals(2 * ErosionCore.atkMult(500), zombie.m_21051_(Attributes.f_22281_).getValue(), 0.01);
        assertEquals(0, zombie.getPersistentData().m_128451_(ErosionCore.TAG_TIER));

        Monster warden = warden();
        String affixes = warden.getPersistentData().m_128461_(ErosionCore.TAG_AFFIX);
        assertEquals(1, warden.getPersistentData().m_128451_(ErosionCore.TAG_TIER));
        assertEquals(4, affixes.split(",").length);
        assertEquals("[DARK_RED]干事级代行者-warden", warden.m_7755_().toString());
        // The warden is tier 1 in the default proxy table. It gets four affixes, the tier-1 proxy
        // name, and maximum health scaled further by 2.5 and 1.2.
        assertEquals(20 * ErosionCore.hpMult(500) * 2.5 * 1.2, warden.m_21233_(), 0.1);
        assertEquals(affixes.contains("tenacity"), warden.m_21023_(MobEffects.f_19605_));
        assertEquals("§c[侵蚀] 干事级代行者-warden 已现身！", told(player));
    }

    @Test
    void aKillRaisesErosionOnEveryHud() {
        Monster zombie = spawn(overworld, "minecraft:zombie", 2);
        // A kill by the player adds 5 in the overworld, and the new value reaches the HUD.
        zombie.m_6469_(overworld.m_269111_().m_269374_(player), 100);
        assertEquals(5, erosion());
        assertEquals(5, ErosionHud.VALUE);
        assertFalse(overworld.entities.contains(zombie));
    }

    @Test
    void aPassedDayAddsOne() {
        overworld.setDayTime(23999);
        server.tickServer();
        server.tickServer();
        assertEquals(1, erosion());
    }

    @Test
    void infectedFightersChangeTheDamage() {
        command(player, "/erosion set 550");
        Monster mob = infected("frost", 0, 2);
        ErosionExample.hit(player, mob);
        // The player's 2 is cut by flatReduction(550) = 0.25 to 1.5. The frost mob's 2 reaches the
        // player as 2.4.
        assertEquals(20 - 2 * 0.75, mob.m_21223_(), 1e-6);
        ErosionExample.hit(mob, player);
        assertEquals(20 - 2 * 1.2, player.m_21223_(), 1e-6);
        assertTrue(player.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void noHealStopsHealing() {
        player.m_21153_(10);
        player.m_7292_(new MobEffectInstance(ErosionEffects.noHeal(), 100, 0));
        // Healing 5 does nothing under the effect and works once the effect is removed.
        player.m_5634_(5);
        assertEquals(10, player.m_21223_());
        player.m_21195_(ErosionEffects.noHeal());
        player.m_5634_(5);
        assertEquals(15, player.m_21223_());
    }

    @Test
    void infectLowersAttackTenPercentALevel() {
        player.m_7292_(new MobEffectInstance(ErosionEffects.infect(), 400, 2));
        // Amplifier 2 is level 3, so attack 2 falls by 30% to 1.4. Removing the effect restores 2.
        assertEquals(1.4, player.m_21051_(Attributes.f_22281_).getValue(), 1e-9);
        player.m_21195_(ErosionEffects.infect());
        assertEquals(2, player.m_21051_(Attributes.f_22281_).getValue(), 1e-9);
    }

    @Test
    void theStarBringsPeaceAndStripsMarks() {
        command(player, "/erosion set 300");
        Monster warden = warden();
        ItemStack star = holdStar();
        // Used on the level held by the client Minecraft instance, the star changes nothing and
        // erosion stays 300.
        star.getItem().m_7203_(net.minecraft.client.Minecraft.m_91087_().f_91073_, player, InteractionHand.MAIN_HAND);
        assertEquals(300, erosion());
        star.getItem().m_7203_(overworld, player, InteractionHand.MAIN_HAND);
        // On the server the star turns peace on, zeroes erosion and uses the star up. It also
        // strips the warden back to tier 0, health 20 and its plain name.
        assertTrue(ErosionCore.data(overworld).peace);
        assertEquals(0, erosion());
        assertEquals(0, warden.getPersistentData().m_128451_(ErosionCore.TAG_TIER));
        assertEquals(20, warden.m_21233_());
        assertEquals("warden", warden.m_7755_().getString());
        assertEquals(ErosionMod.peaceMessage, told(player));
        assertEquals(0, star.getCount());
    }

    @Test
    void commandsShowAndChangeErosion() {
        command(player, "/erosion set 250");
        assertEquals(250, erosion());
        command(player, "/erosion status");
        assertTrue(told(player).startsWith("§7[侵蚀] 值 250.0/1000 · 和平：关"), told(player));
        useStar();
        command(player, "/erosion peace off");
        assertFalse(ErosionCore.data(overworld).peace);
        assertEquals(ErosionMod.peaceOffMessage, told(player));
        player.m_150109_().items.clear();
        command(player, "/erosion book");
        // With Patchouli present the book command gives one item; RulesTest shows it gives none
        // without.
        assertEquals(1, player.m_150109_().items.size());
    }

    @Test
    void loginSyncsHudGivesTheBookOnceAndResendsNameplates() {
        command(player, "/erosion set 42");
        Monster warden = warden();
        ServerPlayer alex = ErosionExample.join(server, "Alex", 0);
        // The shared client HUD shows the value synced at Alex's login.
        assertEquals(42, ErosionHud.VALUE);
        // The first login gives the book, tagged with the guide's id. Posting the login event
        // again gives no second one, and the warden's nameplate reaches Alex's frame.
        assertEquals("{patchouli:book=erosion:guide}", alex.m_150109_().items.get(0).m_41784_().toString());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(alex));
        assertEquals(1, alex.m_150109_().items.size());
        assertTrue(ErosionExample.frame(alex).contains("centred '干事级代行者-warden' at 240,104 #FFFFD54A"));
    }

    @Test
    void syncPacketsFillAndClearTheClientCache() {
        command(player, "/erosion set 77");
        assertEquals(77, ErosionHud.VALUE);
        Monster warden = warden();
        assertEquals("干事级代行者-warden", ErosionClientState.get(warden).name());
        useStar();
        // Using the star clears the warden's entry from the client cache.
        assertNull(ErosionClientState.get(warden));
    }

    @Test
    void nameplatesAreDrawnOverMarkedMobs() {
        warden();
        String drawn = String.join("\n", frame());
        assertTrue(drawn.contains("centred '干事级代行者-warden' at 240,104 #FFFFD54A"), drawn);
        // Plate, health bar and affix icon are each drawn, and no drawn line contains "missing".
        assertTrue(drawn.contains("fill 188,115..292,121 #FF19E630"), drawn);
        assertTrue(drawn.contains("blit erosion:textures/gui/affix_atlas.png at 220.0,123.0"), drawn);
        assertFalse(drawn.contains("missing"), drawn);
    }

    @Test
    void erosionLastDayPeaceAndTheSustainerAreSavedWithTheWorld() {
        ErosionCore.Data data = ErosionCore.data(overworld);
        data.erosion = 321;
        data.lastDay = 7;
        data.peace = true;
        data.sustainerAlive = true;
        data.m_77762_();
        // Marked dirty and saved, the data is read back as a new object with every field kept.
        overworld.m_8895_().save();
        ErosionCore.Data loaded = ErosionCore.data(overworld);
        assertNotSame(data, loaded);
        assertEquals(321, loaded.erosion);
        assertEquals(7, loaded.lastDay);
        assertTrue(loaded.peace);
        assertTrue(loaded.sustainerAlive);
    }
}
