/*
 * Checks the erosion readout and its edit mode. H is pressed by clicking the key mapping and
 * posting a client tick, and the mouse moves in window pixels with the GLFW left button set. Each
 * frame's drawn lines come from frame(), and the spot saved to config/erosion-client.json is read
 * with whitespace stripped.
 */
package cn.ixvemex.erosion;

import static org.junit.jupiter.api.Assertions.*;

import example.ErosionExample;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 12 and 13: the erosion readout, and the H key that moves it. */
class HudTest extends GameTest {
    void pressH() {
        ErosionKeybinds.EDIT_HUD.click();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The mouse at window pixels (twice the gui-scaled ones here), then a frame. */
    void mouse(int x, int y, boolean pressed) {
        Minecraft.m_91087_().f_91067_.onMove(1L, x, y);
        GLFW.setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, pressed ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE);
        frame();
    }

    String savedSpot() throws Exception {
        return Files.readString(gameDir.resolve("config/erosion-client.json")).replaceAll("\\s", "");
    }

    @Test
    void theEditKeyIsRegisteredAndEachPressToggles() {
        assertTrue(ErosionExample.KEYS.contains(ErosionKeybinds.EDIT_HUD));
        // 72 is GLFW's code for the H key.
        assertEquals("key.erosion.edit_hud (key 72) in key.categories.erosion", ErosionKeybinds.EDIT_HUD.toString());
        pressH();
        assertTrue(ErosionHud.EDIT_MODE);
        pressH();
        assertFalse(ErosionHud.EDIT_MODE);
    }

    @Test
    void theReadoutIsDraggedSavedAndDrawnThereAfterALoad() throws Exception {
        command(player, "/erosion set 500");
        ErosionHud.OFFSET_X = ErosionHud.OFFSET_Y = 4;
        assertTrue(frame().contains("text '侵蚀度 500.0' at 4,4 #FF7F9F40 shadow"));
        pressH();
        assertTrue(frame().contains("centred '调整模式：左键拖动「侵蚀度」/ 再按 H 退出' at 240,8 #FFFFE07A"));
        mouse(12, 12, true);
        mouse(112, 62, true);
        mouse(112, 62, false);
        // The press at window 12,12 is gui 6,6, inside the text at 4,4. Dragged to gui 56,31, the
        // readout moves by 50,25 to 54,29.
        assertEquals("{\"x\":54,\"y\":29}", savedSpot());
        pressH();

        ErosionHud.OFFSET_X = ErosionHud.OFFSET_Y = 4;
        // Resetting to 4,4 first shows that the load read 54,29 back from the file.
        ErosionExample.loadMod(gameDir);
        assertTrue(frame().contains("text '侵蚀度 500.0' at 54,29 #FF7F9F40 shadow"));
    }

    @Test
    void aDragIsKeptOnScreenAndSavedWhenEditModeIsLeft() throws Exception {
        int x = ErosionHud.OFFSET_X, y = ErosionHud.OFFSET_Y;
        pressH();
        mouse(2 * x + 4, 2 * y + 4, true);
        mouse(5000, 5000, true);
        pressH();
        int textW = "侵蚀度 0.0".length() * 6;
        // The far drag is held on a 480×270 gui screen. The 7-character text is 42 wide, so x ends
        // at 438, and y ends at 261 for a height of 9.
        assertEquals("{\"x\":" + (480 - textW) + ",\"y\":" + (270 - 9) + "}", savedSpot());
        // Releases the button that the drag above left pressed.
        GLFW.setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
    }
}
