// Stand-in for GLFW (host device): the mouse buttons as the host set them.
package org.lwjgl.glfw;

import java.util.HashMap;
import java.util.Map;

public class GLFW {
    public static final int GLFW_KEY_H = 72;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_RELEASE = 0;
    private static final Map<Integer, Integer> BUTTONS = new HashMap<>();

    public static int glfwGetMouseButton(long window, int button) {
        return BUTTONS.getOrDefault(button, GLFW_RELEASE);
    }

    /** Host: what the mouse reports for a button. */
    public static void setMouseButton(int button, int action) {
        BUTTONS.put(button, action);
    }
}
