/*
 * Caches infected-entity info received on the client, keyed by entity id. ensureLevel empties the
 * cache whenever a different level object is passed, accept stores or drops entries by tier, and
 * get discards entries whose UUID no longer matches the entity.
 */
package cn.ixvemex.erosion;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * 客户端感染者缓存，按 entity id 查表。
 * 客户端 level 变化时清空。
 */
public final class ErosionClientState {

    public record Info(int entityId, UUID uuid, int tier, boolean proxy, String affixes, String name) {}

    private static final Map<Integer, Info> INFOS = new ConcurrentHashMap<>();
    /** 当前客户端 level 引用——级别变化即代表换世界，清空 */
    private static Object lastLevel;
    /**
     * This flag is static and never reset by clear or ensureLevel, so the first-packet log line
     * appears once per process.
     */
    private static boolean loggedFirst = false;

    private ErosionClientState() {}

    public static void ensureLevel(Object level) {
        // The comparison is by reference, so any new level object clears the cache.
        if (level != lastLevel) {
            INFOS.clear();
            lastLevel = level;
        }
    }

    public static void accept(Info info) {
        // A tier of zero or below means the entity is no longer infected, so its entry is removed
        // rather than stored.
        if (info.tier() <= 0) {
            INFOS.remove(info.entityId());
        } else {
            INFOS.put(info.entityId(), info);
            if (!loggedFirst) {
                loggedFirst = true;
                ErosionMod.LOG.info("[Erosion] 客户端收到首个感染者信息包：{} (tier={})", info.name(), info.tier());
            }
        }
    }

    public static int size() {
        return INFOS.size();
    }

    public static Info get(LivingEntity e) {
        Info info = INFOS.get(e.m_19879_());
        if (info == null) return null;
        // entity id 复用保护：UUID 不匹配就视为失效
        if (!info.uuid().equals(e.m_20148_())) {
            // The stale entry is removed so later lookups for the reused id miss at once.
            INFOS.remove(e.m_19879_());
            return null;
        }
        return info;
    }

    public static void clear() {
        INFOS.clear();
    }
}
