// Stand-in for Minecraft's MutableComponent (host): literal text with its style kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private ChatFormatting style;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Replaces any earlier format, where the game merges formats into the style.
        style = format;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return style == null ? text : "[" + style + "]" + text;
    }
}
