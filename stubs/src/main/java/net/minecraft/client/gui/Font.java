// Stand-in for Minecraft's Font (host): a fixed advance a character.
package net.minecraft.client.gui;

public class Font {
    public final int f_92714_ = 9;

    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
