// Stand-in for the game window (host): its size in pixels and gui-scaled.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /**
     * Fixed at 1 in this stub; the real window returns its GLFW window pointer.
     */
    public long m_85439_() {
        return 1L;
    }

    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public int m_85445_() {
        return width / guiScale;
    }

    public int m_85446_() {
        return height / guiScale;
    }
}
