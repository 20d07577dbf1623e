/*
 * Drives a world-wide erosion level that grows with in-game days and kills, and turns it into
 * stronger hostile mobs. One saved record, fetched through data, holds the level, the last counted
 * day, a peace flag and whether the sustainer lives. add, reset and the tick handler change that
 * record and push a sync to clients. When a living entity joins a server level, Handler scales its
 * attributes from the current erosion, may roll it as an infected or boss tier with affixes, and
 * stamps persistent tags so this happens once. Combat then scales damage to and from infected
 * mobs, and stripAll undoes the tier marks.
 */
package cn.ixvemex.erosion;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ErosionCore {
    /**
     * Keys in each entity's persistent data. onJoin writes them and strip removes all but
     * TAG_SCALED; if TAG_TIER or TAG_SCALED is present, onJoin will not scale the entity again.
     */
    public static final String TAG_TIER = "erosion_tier";
    public static final String TAG_PROXY = "erosion_proxy";
    public static final String TAG_AFFIX = "erosion_affix";
    public static final String TAG_NAME = "erosion_name";
    public static final String TAG_SCALED = "erosion_scaled";

    private ErosionCore() {}

    /**
     * Saved state shared by all levels; each change is followed by the dirty mark so the game
     * writes it out.
     */
    public static class Data extends SavedData {
        public double erosion = 0.0;
        public long lastDay = 0L;
        public boolean peace = false;
        public boolean sustainerAlive = false;
        /**
         * Rebuilds the record from the tag written by the save method below, using the same four
         * keys; a missing key reads as zero or false.
         */
        public static Data load(CompoundTag t) {
            Data d = new Data();
            d.erosion = t.m_128459_("erosion");
            d.lastDay = t.m_128454_("lastDay");
            d.peace = t.m_128471_("peace");
            d.sustainerAlive = t.m_128471_("sustainerAlive");
            return d;
        }
        @Override public CompoundTag m_7176_(CompoundTag t) {
            t.m_128347_("erosion", erosion);
            t.m_128356_("lastDay", lastDay);
            t.m_128379_("peace", peace);
            t.m_128379_("sustainerAlive", sustainerAlive);
            return t;
        }
    }

    /**
     * Resolves the store through the server rather than the given level, so every dimension reads
     * and writes the same record under erosion_data, created empty on first use.
     */
    public static Data data(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(Data::load, Data::new, "erosion_data");
    }

    public static double get(ServerLevel level) { return data(level).erosion; }

    /**
     * Adds v scaled by the dimension's multiplier, capped at MAX_EROSION, and ignored entirely
     * while peace is set; for example v = 2 in a dimension mapped to 1.5 raises erosion by 3. A
     * negative v lowers it, with no floor here.
     */
    public static void add(ServerLevel level, double v, String dimKey) {
        Data d = data(level);
        if (d.peace) return;
        double m = ErosionMod.DIMENSION_MULT.getOrDefault(dimKey, 1.0);
        d.erosion = Math.min(ErosionMod.MAX_EROSION, d.erosion + v * m);
        d.m_77762_();
        ErosionMod.ErosionNetwork.syncAll(level.m_7654_());
    }

    /**
     * Zeroes erosion; passing true also turns peace on, which blocks add, onJoin scaling and daily
     * growth, while false leaves an existing peace flag as it is.
     */
    public static void reset(ServerLevel level, boolean peace) {
        Data d = data(level);
        d.erosion = 0.0;
        if (peace) d.peace = true;
        d.m_77762_();
        ErosionMod.ErosionNetwork.syncAll(level.m_7654_());
    }

    /**
     * Walks each entity the level returns and strips the living ones that carry a tier; plain
     * monsters scaled on join keep their attribute modifiers.
     */
    public static void stripAll(ServerLevel level) {
        for (Entity e : level.m_8583_()) {
            if (e instanceof LivingEntity le) strip(level, le);
        }
    }

    /**
     * Only entities with a positive tier are touched. The modifier UUIDs are rebuilt from the type
     * id and attribute name exactly as applyMod built them, so removal finds them. TAG_SCALED
     * stays set, so onJoin will not scale the entity again.
     */
    private static void strip(ServerLevel level, LivingEntity le) {
        CompoundTag p = le.getPersistentData();
        if (p.m_128451_(TAG_TIER) <= 0) return;
        removeMod(le, Attributes.f_22276_, "max_health");
        removeMod(le, Attributes.f_22281_, "attack_damage");
        removeMod(le, Attributes.f_22279_, "movement_speed");
        // Removes the effect that the tenacity affix applies in onJoin.
        le.m_21195_(MobEffects.f_19605_);
        p.m_128473_(TAG_TIER); p.m_128473_(TAG_PROXY); p.m_128473_(TAG_AFFIX); p.m_128473_(TAG_NAME);
        le.m_6593_(null);
        le.m_20340_(false);
        // Clamps current health down to the new, lower maximum.
        le.m_21153_(Math.min(le.m_21223_(), le.m_21233_()));
        ErosionMod.ErosionNetwork.clearInfo(level, le);
    }

    private static void removeMod(LivingEntity le, Attribute a, String base) {
        AttributeInstance inst = le.m_21051_(a);
        if (inst != null) inst.m_22120_(uuidFor(idOf(le) + base, 0));
    }

    // ---- formulas ----
    public static double t(double e) { return Math.min(1.0, e / ErosionMod.MAX_EROSION); }
    /**
     * With t = 0.25, hpMult is 1 + 49 * 0.125 = 7.125 and atkMult is 1 + 9 * 0.125 = 2.125; at
     * full erosion they reach 50 and 10, and speedBonus adds up to 0.25.
     */
    public static double hpMult(double e) { return 1.0 + 49.0 * Math.pow(t(e), 1.5); }
    public static double atkMult(double e) { return 1.0 + 9.0 * Math.pow(t(e), 1.5); }
    public static double speedBonus(double e) { return 0.25 * t(e); }
    /**
     * Linear from infectedChanceBase at zero erosion to infectedChanceAtMax at MAX_EROSION.
     */
    public static double eliteChance(double e) {
        return ErosionMod.infectedChanceBase
                + (ErosionMod.infectedChanceAtMax - ErosionMod.infectedChanceBase) * t(e);
    }

    /**
     * Defensive factors for Combat on a fixed 0 to 1000 scale, independent of MAX_EROSION: at 550
     * the flat reduction is 0.50 * 450 / 900 = 0.25. At 1000 the three reductions reach 0.5, 0.65
     * and 0.65, and they keep growing past it.
     */
    public static double flatReduction(double e) { return e < 100 ? 0.0 : 0.50 * ((e - 100) / 900.0); }
    public static double freqReduction(double e) { return e < 300 ? 0.0 : 0.65 * ((e - 300) / 700.0); }
    public static double distReduction(double e) { return e < 500 ? 0.0 : 0.65 * ((e - 500) / 500.0); }
    /**
     * The cap stays 5000 below 800, then drops linearly, e.g. 4000 at 900 and 3000 at 1000.
     */
    public static double damageCap(double e) { return e < 800 ? 5000 : 5000 - 2000 * ((e - 800) / 200.0); }

    // ---- utils ----
    public static String idOf(LivingEntity e) {
        // Registry name of the entity type, or unknown when it has none; it keys the proxy,
        // sustainer and ban tables and the modifier UUIDs.
        return ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) == null ? "unknown"
                : ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()).toString();
    }

    /**
     * Name-based UUID built from base#i, so the same type and attribute always give the same UUID;
     * this lets one modifier per attribute be replaced or removed without storing it.
     */
    public static UUID uuidFor(String base, int i) {
        return UUID.nameUUIDFromBytes((base + "#" + i).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Applies the three multipliers, then fills health to the new maximum so a freshly scaled mob
     * starts at full health.
     */
    public static void scale(LivingEntity le, double hp, double atk, double spd) {
        applyMod(le, Attributes.f_22276_, "max_health", hp);
        applyMod(le, Attributes.f_22281_, "attack_damage", atk);
        applyMod(le, Attributes.f_22279_, "movement_speed", spd);
        le.m_21153_(le.m_21233_());
    }

    /**
     * An earlier modifier with the same UUID is removed first, so repeated calls replace rather
     * than stack. MULTIPLY_TOTAL with m - 1 makes the final value m times larger: m = 7.125 gives
     * a 6.125 modifier. A factor of exactly 1 adds nothing, and a missing attribute is skipped.
     */
    private static void applyMod(LivingEntity le, Attribute a, String base, double m) {
        AttributeInstance inst = le.m_21051_(a);
        if (inst == null || m == 1.0) return;
        inst.m_22120_(uuidFor(idOf(le) + base, 0));
        inst.m_22125_(new AttributeModifier(uuidFor(idOf(le) + base, 0), "erosion_" + base,
                m - 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    /**
     * Filters the affix list by the entity's ban set, shuffles with a Random built from the
     * holder's seed so one seed always gives one order, and returns the first n; an n above the
     * pool size returns the whole pool. The result is a view backed by the shuffled list.
     */
    public static List<String> pickAffixes(String id, RandomSourceHolder r, int n) {
        Set<String> banned = ErosionMod.AFFIX_BAN.get(id);
        List<String> pool = new ArrayList<>(ErosionMod.AFFIXES.size());
        for (String s : ErosionMod.AFFIXES) if (banned == null || !banned.contains(s)) pool.add(s);
        Collections.shuffle(pool, new Random(r.seed()));
        return pool.subList(0, Math.min(n, pool.size()));
    }

    public static class Handler {
        @SubscribeEvent public void onJoin(EntityJoinLevelEvent ev) {
            if (!(ev.getEntity() instanceof LivingEntity le)) return;
            // Client-side joins are ignored; only the server scales mobs.
            if (ev.getLevel().m_5776_()) return;
            CompoundTag p = le.getPersistentData();
            // Either tag means this entity was handled before, for example when it is loaded
            // again, so it is not scaled twice.
            if (p.m_128441_(TAG_TIER) || p.m_128441_(TAG_SCALED)) return;

            String id = idOf(le);
            boolean isProxy = ErosionMod.PROXIES.containsKey(id);
            boolean isApollyon = ErosionMod.SUSTAINER_ID.equals(id);
            // Only monsters, configured proxies and the sustainer qualify.
            if (!(le instanceof Monster) && !isProxy && !isApollyon) return;

            ServerLevel level = (ServerLevel) ev.getLevel();
            Data data = data(level);
            if (data.peace) return;

            // One Random seeded from the level's random drives both the tier roll and the affix
            // seed below.
            Random r = new Random(level.m_213780_().m_188505_());
            int tier = 0; boolean isInfected = false;
            if (isApollyon) {
                // The sustainer is always tier 5 and marks itself alive in the saved record.
                tier = 5; isInfected = true; data.sustainerAlive = true; data.m_77762_();
            } else if (isProxy) {
                // The PROXIES value is clamped to 1 through the number of proxy names, so tier - 1
                // is a valid index into PROXY_NAMES.
                tier = Math.max(1, Math.min(ErosionMod.PROXY_NAMES.length, ErosionMod.PROXIES.get(id)));
                isInfected = true;
            } else if (r.nextDouble() < eliteChance(data.erosion)) {
                // Ordinary monsters become infected with probability eliteChance and get a uniform
                // tier from 1 to 5.
                tier = 1 + r.nextInt(5); isInfected = true;
            }

            // These base multipliers apply to every qualifying mob, infected or not.
            double hp = hpMult(data.erosion), atk = atkMult(data.erosion), spd = 1 + speedBonus(data.erosion);
            if (isInfected) {
                double proxyFactor = 1.0;
                double hpB, atkB;
                if (isProxy) {
                    // Proxies and the sustainer use the top infected multipliers times an extra
                    // factor: a tier 3 proxy gets 1 + 3 * PROXY_PER_LEVEL, and the sustainer gets
                    // SUSTAINER_RANK.
                    proxyFactor = 1.0 + ErosionMod.PROXY_PER_LEVEL * tier;
                    hpB = ErosionMod.INFECTED_HP_MULT[ErosionMod.INFECTED_HP_MULT.length - 1];
                    atkB = ErosionMod.INFECTED_ATK_MULT[ErosionMod.INFECTED_ATK_MULT.length - 1];
                } else if (isApollyon) {
                    proxyFactor = ErosionMod.SUSTAINER_RANK;
                    hpB = ErosionMod.INFECTED_HP_MULT[ErosionMod.INFECTED_HP_MULT.length - 1];
                    atkB = ErosionMod.INFECTED_ATK_MULT[ErosionMod.INFECTED_ATK_MULT.length - 1];
                } else {
                    hpB = ErosionMod.INFECTED_HP_MULT[tier - 1];
                    atkB = ErosionMod.INFECTED_ATK_MULT[tier - 1];
                }
                // Tier bonuses multiply the erosion multipliers, so hpMult 7.125 with a tier bonus
                // of 2 and no proxy factor gives a health factor of 14.25.
                hp *= hpB * proxyFactor;
                atk *= atkB * proxyFactor;
            }
            scale(le, hp, atk, spd);
            // Set even for non-infected mobs, which return next, so they are scaled only once.
            p.m_128379_(TAG_SCALED, true);

            if (!isInfected) return;

            // number of affixes to roll
            int n = isProxy ? ErosionMod.PROXY_AFFIXES[tier - 1]
                    : isApollyon ? ErosionMod.PROXY_AFFIXES[ErosionMod.PROXY_AFFIXES.length - 1]
                    : ErosionMod.INFECTED_AFFIXES[tier - 1];
            // A fresh long from the same Random seeds the affix shuffle.
            List<String> affixes = pickAffixes(id, new RandomSourceHolder(r.nextLong()), n);

            // onDeath and strip read these tags later to find the tier and boss status.
            p.m_128405_(TAG_TIER, tier);
            p.m_128379_(TAG_PROXY, isProxy || isApollyon);
            p.m_128359_(TAG_AFFIX, String.join(",", affixes));

            String base = isApollyon ? "维系者" : (isProxy ? ErosionMod.PROXY_NAMES[tier - 1] : ErosionMod.INFECTED_NAMES[tier - 1]);
            String orig = le.m_7755_().getString();
            // The original name follows a dash, unless it is empty or already equals the tier
            // name.
            String displayName = (orig.isEmpty() || orig.equals(base)) ? base : base + "-" + orig;
            boolean boss = isProxy || isApollyon;
            p.m_128359_(TAG_NAME, displayName);
            MutableComponent name = Component.m_237113_(displayName);
            if (boss) name = name.m_130940_(ChatFormatting.DARK_RED);
            le.m_6593_(name);
            le.m_20340_(true);

            // Tenacity gives an effect with endless duration (-1) at amplifier 2, not ambient and
            // not visible; strip removes it again.
            if (affixes.contains("tenacity"))
                le.m_7292_(new MobEffectInstance(MobEffects.f_19605_, -1, 2, false, false));

            if (isApollyon) {
                Component titleC = Component.m_237113_("§4维系者已降临");
                Component subC = Component.m_237113_("§7世界开始崩塌");
                // Only players in this same level get the title; the animation packet sets
                // fade-in, stay and fade-out times in ticks.
                for (ServerPlayer p2 : level.m_7654_().m_6846_().m_11314_()) {
                    if (p2.m_9236_() != level) continue;
                    p2.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
                    p2.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(titleC));
                    p2.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subC));
                }
            }
            // Clients get the tier, boss flag, affixes and name for this entity; strip clears that
            // info again.
            ErosionMod.ErosionNetwork.broadcastInfo(level, le, tier, isProxy || isApollyon, String.join(",", affixes), displayName);
            if ((isProxy || isApollyon) && le instanceof Mob) {
                for (ServerPlayer p2 : level.m_7654_().m_6846_().m_11314_()) {
                    if (p2.m_9236_() != level) continue;
                    // Players closer than 64 blocks are told that a boss has appeared.
                    if (p2.m_20270_(le) < 64) {
                        p2.m_213846_(Component.m_237113_("§c[侵蚀] " + displayName + " 已现身！"));
                    }
                }
            }
        }

        /**
         * Raises erosion per kill by different amounts for bosses, infected mobs and plain
         * monsters, using the multiplier of the dimension where the death happened.
         */
        @SubscribeEvent public void onDeath(LivingDeathEvent ev) {
            if (ev.getEntity().m_9236_().m_5776_()) return;
            // A dead entity's last hit time is no longer needed.
            Combat.LAST_HIT.remove(ev.getEntity().m_20148_());
            ServerLevel level = (ServerLevel) ev.getEntity().m_9236_();
            CompoundTag p = ev.getEntity().getPersistentData();
            int tier = p.m_128451_(TAG_TIER);
            // The sustainer's death only clears its alive flag and adds no erosion.
            if (ErosionMod.SUSTAINER_ID.equals(idOf(ev.getEntity()))) {
                Data d = data(level);
                d.sustainerAlive = false; d.m_77762_();
                return;
            }
            // The dimension's registry name is the key looked up in DIMENSION_MULT.
            String dim = level.m_46472_().m_135782_().toString();
            if (tier > 0) {
                add(level, p.m_128471_(TAG_PROXY) ? ErosionMod.perProxyKill : ErosionMod.perInfectedKill, dim);
            } else if (ev.getEntity() instanceof Monster) {
                add(level, ErosionMod.perHostileKill, dim);
            }
        }

        /**
         * Acts only in the END phase of each server tick, reading time from the level obtained
         * through the server.
         */
        @SubscribeEvent public void onTick(TickEvent.ServerTickEvent ev) {
            if (ev.phase != TickEvent.Phase.END) return;
            if (ev.getServer() == null) return;
            ServerLevel overworld = ev.getServer().m_129783_();
            Data d = data(overworld);
            // The time value divided by 24000, the ticks in one day, gives the day count.
            long day = overworld.m_46468_() / 24000L;
            // Skipped days count all at once: a jump from day 3 to day 6 adds 3 * perDay. While
            // peace is set, lastDay does not advance.
            if (day > d.lastDay && !d.peace) {
                d.erosion = Math.min(ErosionMod.MAX_EROSION, d.erosion + ErosionMod.perDay * (day - d.lastDay));
                d.lastDay = day; d.m_77762_();
                ErosionMod.ErosionNetwork.syncAll(overworld.m_7654_());
            }
        }
    }

    public static class HealHandler {
        @SubscribeEvent public void onHeal(LivingHealEvent ev) {
            // Zeroes the heal amount for entities that ErosionAffix reports as unable to heal.
            if (ErosionAffix.hasNoHeal(ev.getEntity())) ev.setAmount(0f);
        }
    }

    // ---- combat handler (defense / offense) ----
    public static class Combat {
        /**
         * Game time of the last hit on each infected entity, keyed by UUID; onHurt writes it and
         * onDeath removes it.
         */
        private static final Map<UUID, long[]> LAST_HIT = new HashMap<>();
        /**
         * Scales damage in a fixed order: the player victim's infect level, then the attacker's
         * affix offense, then, for infected victims, the erosion reductions and the cap, and last,
         * reflection from the final amount.
         */
        @SubscribeEvent public void onHurt(LivingHurtEvent ev) {
            LivingEntity ent = ev.getEntity();
            if (ent.m_9236_().m_5776_()) return;
            ServerLevel level = (ServerLevel) ent.m_9236_();
            long gt = ErosionAffix.gameTime(ent);
            float amt = ev.getAmount();
            // Only a living source other than the victim itself counts as the attacker.
            LivingEntity attacker = ev.getSource().m_7639_() instanceof LivingEntity le && le != ent ? le : null;
            if (ent instanceof ServerPlayer sp) {
                int lvl = ErosionAffix.infectLevel(sp);
                // Each infect level adds 10 percent, e.g. level 2 multiplies damage by 1.2.
                if (lvl > 0) amt *= (float) (1.0 + 0.10 * lvl);
            }
            if (attacker != null && ErosionAffix.isInfected(attacker)) {
                amt = ErosionAffix.offense(attacker, ent, gt, amt);
            }
            if (ErosionAffix.isInfected(ent)) {
                double e = get(level);
                double red = 1.0 - flatReduction(e);
                long[] last = LAST_HIT.get(ent.m_20148_());
                // A hit within 10 ticks of the previous recorded hit counts as rapid and gets the
                // frequency reduction; the time is stored on each hit, so the check is always
                // against the hit just before.
                if (last != null && gt - last[0] <= 10L) red *= 1.0 - freqReduction(e);
                if (last == null) LAST_HIT.put(ent.m_20148_(), new long[]{gt});
                else last[0] = gt;
                // Attackers 8 or more blocks away add the distance reduction.
                if (attacker != null && attacker.m_20270_(ent) >= 8.0F)
                    red *= 1.0 - distReduction(e);
                red *= ErosionAffix.defenseMult(ent, attacker, gt);
                // At erosion 1000 a rapid hit from far away keeps 0.5 * 0.35 * 0.35, about 6
                // percent before the affix factor, and never more than 3000.
                amt = (float) Math.min(damageCap(e), amt * red);
            }
            ev.setAmount(amt);
            // Reflection uses the already reduced amount.
            if (attacker != null && ErosionAffix.isInfected(ent))
                ErosionAffix.reflect(attacker, ent, amt);
        }
    }

    /**
     * Carries a seed into pickAffixes so the shuffle can be repeated from it.
     */
    public record RandomSourceHolder(long seed) {}
}
