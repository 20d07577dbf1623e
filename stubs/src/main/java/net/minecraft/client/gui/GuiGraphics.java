// Stand-in for Minecraft's GuiGraphics (host, the renderer): records each draw, in order, as a line of text.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector4f;

public class GuiGraphics {
    /** Host: what was drawn. */
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /**
     * The fill and text calls record coordinates as given, ignoring the pose, which only blit
     * applies; the game transforms all of them by the pose matrix.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        drawn.add(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, argb));
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        drawn.add(String.format("centred '%s' at %d,%d #%08X", text, x, y, color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text '%s' at %d,%d #%08X%s", text, x, y, color, shadow ? " shadow" : ""));
        return x + font.m_92895_(text);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        Vector4f at = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0, 1));
        boolean found = GuiGraphics.class.getClassLoader()
                .getResource("assets/" + texture.namespace() + "/" + texture.path()) != null;
        drawn.add(String.format("blit %s at %.1f,%.1f uv %d,%d size %dx%d%s", texture, at.x, at.y, u, v, width, height,
                found ? "" : " missing"));
    }
}
