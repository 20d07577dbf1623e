/*
 * Checks the mod's damage rules on infected mobs made by GameTest.infected. Hits go through
 * ErosionExample.hit, and each test reads either the amount a LivingHurtEvent ended with or the
 * health left. Every test gets a new server from GameTest, sets erosion by command where a rule
 * depends on it, and moves time forward with ticks between hits.
 */
package cn.ixvemex.erosion;

import static org.junit.jupiter.api.Assertions.*;

import example.ErosionExample;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules of job 5: what infected defenders take and what infected attackers do. */
class CombatTest extends GameTest {
    /** The amount the last hit ended with, after the mod's handler. */
    static float dealt;

    @BeforeAll
    static void watchDamage() {
        // JUnit runs GameTest.loadMod before this, so the listener is added only after the mod has
        // loaded.
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent event) -> dealt = event.getAmount());
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    float hit(Monster target) {
        ErosionExample.hit(player, target);
        return dealt;
    }

    @Test
    void aHitWithinTenTicksOfTheLastIsReducedAgain() {
        command(player, "/erosion set 1000");
        Monster mob = infected("", 0, 2);
        assertEquals(1.0F, hit(mob), 1e-6);
        ticks(10);
        // Ten ticks after the first hit, erosion 1000 cuts the repeat by freqReduction(1000) =
        // 0.65, so 1.0 × 0.35 = 0.35. Eleven ticks after that hit, the next one lands whole again.
        assertEquals(0.35F, hit(mob), 1e-6);
        ticks(11);
        assertEquals(1.0F, hit(mob), 1e-6);
    }

    @Test
    void aHitFromEightBlocksIsReduced() {
        command(player, "/erosion set 1000");
        // At z 8 the cut applies, and at 7.9 it does not.
        assertEquals(0.35F, hit(infected("", 0, 8)), 1e-6);
        assertEquals(1.0F, hit(infected("", 0, 7.9)), 1e-6);
    }

    @Test
    void aHitWithNoAttackerIsCappedAndNotReflected() {
        command(player, "/erosion set 900");
        Monster mob = infected("reflect", 0, 2);
        mob.m_6469_(new DamageSource(null), 100000);
        // With no attacker, 100000 stops at the cap of 4000 for erosion 900. The player's health
        // stays 20, since nothing is reflected.
        assertEquals(4000, dealt);
        assertEquals(20, player.m_21223_());
    }

    @Test
    void adaptStacksAndRestartsAfterSixtyTicks() {
        Monster mob = infected("adapt", 0, 2);
        // At erosion 0 a plain hit is 2. The first adapted hit takes 5% off (1.9), a hit within 60
        // ticks takes 10% (1.8), and a hit after 61 quiet ticks starts again at 1.9.
        assertEquals(1.9F, hit(mob), 1e-6);
        ticks(60);
        assertEquals(1.8F, hit(mob), 1e-6);
        ticks(61);
        assertEquals(1.9F, hit(mob), 1e-6);
    }

    @Test
    void bloodarmorGrowsAsHealthFalls() {
        Monster mob = infected("bloodarmor", 0, 2);
        mob.m_21153_(5);
        assertEquals(0.8F, hit(mob), 1e-6);
    }

    @Test
    void reflectReturnsAFifthAndDoesNotBounceBack() {
        Monster a = infected("reflect", 0, 2), b = infected("reflect", 0, 3);
        ErosionExample.hit(a, b);
        assertEquals(18, b.m_21223_(), 1e-6);
        assertEquals(19.6, a.m_21223_(), 1e-6);
    }

    @Test
    void infectedAttackersRageBurnPinAndHide() {
        Monster mob = infected("bloodrage,flame,gravity,shadow", 0, 2);
        mob.m_21153_(5);
        ErosionExample.hit(mob, player);
        assertEquals(3.2F, dealt, 1e-6);
        assertEquals(100, player.getRemainingFireTicks());
        assertEquals(6, player.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(mob.m_21023_(MobEffects.f_19609_));
    }

    @Test
    void infectionStacksToFiveAndFeedsTheAttacker() {
        Monster mob = infected("infect", 0, 2);
        mob.m_21153_(10);
        ErosionExample.hit(mob, player);
        assertEquals(10, mob.m_21223_());
        ErosionExample.hit(mob, player);
        assertEquals(11.1F, mob.m_21223_(), 1e-6);
        for (int i = 0; i < 5; i++) ErosionExample.hit(mob, player);
        assertEquals(5, ErosionAffix.infectLevel(player));
        assertEquals(3.0F, dealt, 1e-6);
    }
}
