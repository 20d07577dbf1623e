// Stand-in for Minecraft's Registries (host): the registry keys the mod registers into.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

public class Registries {
    public static final ResourceKey<Item> f_256913_ = new ResourceKey<>(new ResourceLocation("minecraft", "item"));
    public static final ResourceKey<MobEffect> f_256929_ = new ResourceKey<>(new ResourceLocation("minecraft", "mob_effect"));
}
