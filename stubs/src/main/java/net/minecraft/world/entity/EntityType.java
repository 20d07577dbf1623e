// Stand-in for Minecraft's EntityType (host): a kind of entity, known to ForgeRegistries.ENTITY_TYPES by its id.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft", "player");
    private final ResourceLocation id;

    public EntityType(String namespace, String path) {
        id = new ResourceLocation(namespace, path);
        ForgeRegistries.ENTITY_TYPES.register(id, this);
    }

    public Component getDescription() {
        return Component.m_237113_(id.path());
    }
}
