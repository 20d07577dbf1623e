// Stand-in for Forge's IForgeRegistry (host).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    void register(ResourceLocation key, V value);
}
