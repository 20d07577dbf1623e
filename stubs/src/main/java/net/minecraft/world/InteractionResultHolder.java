// Stand-in for Minecraft's InteractionResultHolder (host): an item use's result and the stack.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final boolean success;
    private final T object;

    private InteractionResultHolder(boolean success, T object) {
        this.success = success;
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> m_19090_(T object) {
        return new InteractionResultHolder<>(true, object);
    }

    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(false, object);
    }
}
