// Stand-in for Minecraft's CompoundTag (host): keyed values; a missing key reads 0, false or "".
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    private Number number(String key) {
        return tags.get(key) instanceof Number n ? n : 0;
    }

    public void m_128347_(String key, double value) {
        tags.put(key, value);
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public void m_128356_(String key, long value) {
        tags.put(key, value);
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    // Booleans are kept as a byte, as the game does.
    public void m_128379_(String key, boolean value) {
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public void m_128359_(String key, String value) {
        tags.put(key, value);
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof String s ? s : "";
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints as a Java map, such as {tier=2}, not as the game's SNBT text.
        return tags.toString();
    }
}
