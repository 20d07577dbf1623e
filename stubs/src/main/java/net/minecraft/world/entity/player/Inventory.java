// Stand-in for Minecraft's Inventory (host): the stacks a player carries.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public boolean m_36054_(ItemStack stack) {
        return items.add(stack);
    }

    /**
     * Unlike Minecraft's, never merges stacks or reports a full inventory; always answers true.
     */
    public boolean m_36063_(ItemStack stack) {
        for (ItemStack held : items)
            if (held.getItem() == stack.getItem() && held.m_41784_().equals(stack.m_41784_())) return true;
        return false;
    }
}
