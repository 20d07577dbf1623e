// Stand-in for Minecraft's KeyMapping (host): a named key that counts its presses.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;
    private final String category;
    private int clicks;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** Host: the key was pressed. */
    public void click() {
        clicks++;
    }

    @Override
    public String toString() {
        return name + " (key " + key + ") in " + category;
    }
}
