// Stand-in for Minecraft's ResourceKey (host): a key naming a registry entry or a level.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    public ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
