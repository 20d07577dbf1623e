// Stand-in for Minecraft's ItemStack (host): an item, a count and a tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public class ItemStack {
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.m_5456_();
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /**
     * No empty state here; Minecraft treats a stack at zero or less as empty.
     */
    public void m_41774_(int amount) {
        count -= amount;
    }

    @Override
    public String toString() {
        return count + " " + item.getClass().getSimpleName() + (tag == null ? "" : " " + tag);
    }
}
