// Stand-in for Minecraft's DimensionDataStorage (host): saved data by name, stored as tags on save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> stored.containsKey(n) ? load.apply(stored.get(n)) : create.get());
    }

    /** Host: stores each dirty data's tag and forgets the objects, as a world reload does. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) stored.put(name, data.m_7176_(new CompoundTag()));
        });
        cache.clear();
    }
}
