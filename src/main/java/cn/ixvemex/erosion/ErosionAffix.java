/*
 * Adjusts combat between entities according to affix keywords kept as one string in each entity's
 * persistent data. defenseMult scales the damage a defender takes, and offense scales the damage
 * an attacker deals and applies side effects. Both match keywords by substring, so one string can
 * enable several affixes. Adapt stacks and their last-hit time live in the defender's persistent
 * data, and the infect effect's amplifier steps up with each hit.
 */
package cn.ixvemex.erosion;

import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * 侵蚀词条的战斗时效果（纯静态）。
 */
public final class ErosionAffix {

    public static final String TAG_ADAPT_STACK = "erosion_adapt_stack";
    public static final String TAG_ADAPT_TIME = "erosion_adapt_time";

    public static final int MAX_INFECT_LV = 5;
    public static final int INFECT_DURATION = 20 * 20;   // 20 秒
    public static final int NO_HEAL_DURATION = 5 * 20;   // 5 秒

    private ErosionAffix() {}

    public static boolean isInfected(LivingEntity e) {
        // An entity counts as infected only when its stored tier is above zero.
        return e.getPersistentData().m_128451_(ErosionCore.TAG_TIER) > 0;
    }

    public static String affixes(LivingEntity e) {
        return e.getPersistentData().m_128461_(ErosionCore.TAG_AFFIX);
    }

    public static long gameTime(LivingEntity e) {
        if (e.m_9236_() instanceof ServerLevel sl) {
            return sl.m_7654_().m_129783_().m_46467_();
        }
        // Off a server level the time is reported as 0.
        return 0L;
    }

    // ================= 伤害进入前：减伤 =================
    /** 返回防御端（defender 为受伤方）的伤害倍率（<1 表示减伤） */
    public static double defenseMult(LivingEntity defender, LivingEntity attacker, long now) {
        String a = affixes(defender);
        double mult = 1.0;
        if (a.contains("bloodarmor")) {
            // The divisor is floored at 1 so a zero or tiny m_21233_ cannot divide by zero; at
            // hpFrac 0.25 the bonus is 0.6 and the multiplier becomes 0.4.
            double hpFrac = defender.m_21223_() / Math.max(1.0F, defender.m_21233_());
            double bonus = Math.min(0.8, (1.0 - hpFrac) * 0.8);
            mult *= 1.0 - bonus;
        }
        if (a.contains("adapt")) {
            CompoundTag d = defender.getPersistentData();
            int stack = d.m_128451_(TAG_ADAPT_STACK);
            long lastT = d.m_128454_(TAG_ADAPT_TIME);
            int ns;
            // A gap of more than 60 time units since the last stored hit restarts the stack at 1;
            // otherwise it grows by one, and the stored count has no upper bound.
            if (now - lastT > 60L) ns = 1;
            else ns = stack + 1;
            d.m_128405_(TAG_ADAPT_STACK, ns);
            d.m_128356_(TAG_ADAPT_TIME, now);
            // Each stack removes 5 percent, capped at 50 percent from ten stacks on; three quick
            // hits give 0.85, multiplied with any bloodarmor factor.
            mult *= 1.0 - Math.min(0.5, ns * 0.05);
        }
        return mult;
    }

    // ================= 伤害发出后：增伤 / 附加效果 =================
    /** 返回 attacker 发出的伤害经词条修正后的数值，并施加附加效果 */
    public static float offense(LivingEntity attacker, LivingEntity target, long now, float dmg) {
        String a = affixes(attacker);
        float out = dmg;
        if (a.contains("bloodrage")) {
            double hpFrac = attacker.m_21223_() / Math.max(1.0F, attacker.m_21233_());
            double bonus = Math.min(0.8, (1.0 - hpFrac) * 0.8);
            // This uses the same curve as bloodarmor, turned into a bonus: at hpFrac 0.25, damage
            // 10 becomes 16.
            out *= (float)(1.0 + bonus);
        }
        // A fresh Random is seeded from the level's random source on every call and drives the 25
        // percent parasite and blink rolls.
        Random rng = new Random(attacker.m_9236_().m_213780_().m_188505_());
        if (a.contains("flame")) target.m_20254_(5);
        if (a.contains("frost")) {
            // The 1.2 factor lands on out before the infect heal below, so the heal includes it.
            out *= 1.2F;
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
        }
        if (a.contains("gravity")) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 6));
        }
        if (a.contains("parasite") && rng.nextDouble() < 0.25) {
            target.m_7292_(new MobEffectInstance(ErosionEffects.noHeal(), NO_HEAL_DURATION, 0));
        }
        if (a.contains("shadow")) {
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 60, 0));
        }
        if (a.contains("blink") && rng.nextDouble() < 0.25) {
            blinkBehind(attacker, target);
        }
        if (a.contains("infect")) {
            if (target instanceof ServerPlayer sp) {
                // The level is read before applyInfect raises it, so the first infecting hit on an
                // uninfected player gives no heal.
                int lv = infectLevel(sp);
                applyInfect(sp);
                if (lv > 0) {
                    // The heal is half the final damage, limited to the gap between m_21233_ and
                    // m_21223_; with out 10 and a gap of 3 the attacker gets 3.
                    float heal = Math.min(attacker.m_21233_() - attacker.m_21223_(), out * 0.5F);
                    if (heal > 0) attacker.m_5634_(heal);
                }
            } else {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1));
            }
        }
        return out;
    }

    private static void blinkBehind(LivingEntity attacker, LivingEntity target) {
        Vec3 look = target.m_20154_();
        // This places the attacker 1.5 units against the target's m_20154_ direction in x and z
        // and keeps the target's y.
        double bx = target.m_20185_() - look.f_82479_ * 1.5;
        double bz = target.m_20189_() - look.f_82481_ * 1.5;
        attacker.m_6021_(bx, target.m_20186_(), bz);
    }

    // ================= 感染效果 =================
    public static int infectLevel(LivingEntity sp) {
        MobEffectInstance i = sp.m_21124_(ErosionEffects.infect());
        // The level is the amplifier plus one, so amplifier 0 reads as level 1, capped at
        // MAX_INFECT_LV.
        return i == null ? 0 : Math.min(MAX_INFECT_LV, i.m_19564_() + 1);
    }

    public static void applyInfect(LivingEntity sp) {
        MobEffectInstance i = sp.m_21124_(ErosionEffects.infect());
        // The first application uses amplifier 0, and each later one adds one up to 4, which reads
        // as level 5; every call resets the duration to INFECT_DURATION.
        int amp = i == null ? 0 : Math.min(MAX_INFECT_LV - 1, i.m_19564_() + 1);
        sp.m_7292_(new MobEffectInstance(ErosionEffects.infect(), INFECT_DURATION, amp));
    }

    public static boolean hasNoHeal(LivingEntity e) {
        return e.m_21023_(ErosionEffects.noHeal());
    }

    /**
     * This per-thread flag is set while reflected damage is dealt, so a reflect call reached
     * during that damage on the same thread returns early instead of recursing.
     */
    private static final ThreadLocal<Boolean> REFLECTING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** 词条判定 */
    public static boolean hasAffix(LivingEntity e, String k) {
        return affixes(e).contains(k);
    }

    /** 反射伤害：20% 以目标造成的伤害弹回攻击者 */
    public static void reflect(LivingEntity attacker, LivingEntity target, float dmg) {
        if (attacker == null || attacker == target) return;
        if (!hasAffix(target, "reflect")) return;
        if (REFLECTING.get()) return;
        float rd = dmg * (float) ErosionMod.REFLECT_RATE;
        // A zero or negative product exits before the guard is touched.
        if (rd <= 0) return;
        REFLECTING.set(Boolean.TRUE);
        try {
            attacker.m_6469_(target.m_9236_().m_269111_().m_269374_(target), rd);
        } finally {
            // The flag is cleared in finally so an exception from the damage call cannot leave
            // reflection switched off for this thread.
            REFLECTING.set(Boolean.FALSE);
        }
    }
}
