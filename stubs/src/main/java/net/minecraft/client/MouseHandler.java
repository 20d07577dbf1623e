// Stand-in for Minecraft's MouseHandler (host): where the mouse is, in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }

    /** Host: the mouse moved. */
    public void onMove(long window, double x, double y) {
        xpos = x;
        ypos = y;
    }
}
