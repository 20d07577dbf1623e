/*
 * Shows the current erosion value as one coloured line of text at a movable screen position, and
 * lets the user drag that text while edit mode is on. When the overlay is registered, loadOffset
 * reads the saved position from a JSON file in the config directory. After that, render calls drag
 * every frame. drag polls the left mouse button through GLFW, converts the cursor position into
 * gui-scaled coordinates and moves OFFSET_X/OFFSET_Y. Releasing the button or leaving edit mode
 * ends a drag and calls saveOffset, which rewrites the whole file.
 */
package cn.ixvemex.erosion;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;

/**
 * 侵蚀度 HUD：左上角极简一行 "侵蚀度 X.X"。
 *
 * <p>位置可在线调整、自动持久化：
 * <ul>
 *   <li>按 <b>H</b> 进入/退出调整模式（{@link ErosionKeybinds}，可改键）；</li>
 *   <li>调整模式下按住左键拖动「侵蚀度」读数移动；</li>
 *   <li>松手后立刻写入 {@code config/erosion-client.json}（{"x":..,"y":..}），
 *       重进游戏自动恢复。</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = ErosionMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ErosionHud implements IGuiOverlay {

    /** 当前侵蚀度（仅客户端 HUD 用，volatile 跨线程可见）。 */
    public static volatile double VALUE = 0;

    /**
     * HUD 左上角位置（像素，gui-scaled）。可在线拖动、自动持久化到
     * {@code config/erosion-client.json}，重启不丢。
     */
    public static int OFFSET_X = 4;
    public static int OFFSET_Y = 4;

    /** 客户端本地配置（只存 HUD 位置这种纯客户端偏好） */
    private static final String CLIENT_CFG = "erosion-client.json";

    /** 拖动状态（仅 edit 模式生效）。 */
    private static boolean dragging = false;
    /**
     * The cursor's offset from the text's top-left corner when the drag began, so the text keeps
     * its place relative to the cursor instead of snapping its corner to the pointer.
     */
    private static double grabDX = 0;
    private static double grabDY = 0;

    /** 调整模式开关（由 {@link ErosionKeybinds#EDIT_HUD} 热键切换）。 */
    public static boolean EDIT_MODE = false;

    /** 切换调整模式；退出时若正在拖动，立刻持久化当前位置。 */
    public static void toggleEditMode() {
        EDIT_MODE = !EDIT_MODE;
        // Clearing dragging here means the next drag call finds no drag in progress, so the file
        // is not written a second time.
        if (!EDIT_MODE && dragging) {
            dragging = false;
            saveOffset();
        }
    }

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        // Loading happens once, at registration and before any render, so the first frame already
        // uses the saved position.
        loadOffset();
        event.registerAboveAll("erosion", new ErosionHud());
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;

        Font f = mc.f_91062_;
        // Clamping to MAX_EROSION keeps n at most 1, so r and gc stay within 0..255. For example,
        // at half the maximum n=0.5 gives r=127 and gc=(int)(255*0.625)=159, and at the maximum
        // r=255 and gc=63.
        double v = Math.min(ErosionMod.MAX_EROSION, VALUE);
        double n = v / ErosionMod.MAX_EROSION;
        int r = (int) (255 * n);
        int gc = (int) (255 * (1 - n * 0.75));
        int b = 0x40;
        // The top byte is forced to FF, so the text is fully opaque whatever the value.
        int color = 0xFF000000 | (r << 16) | (gc << 8) | b;
        String txt = String.format("侵蚀度 %.1f", v);
        int textW = f.m_92895_(txt);
        int textH = f.f_92714_; // 9 行高

        // 当前鼠标坐标换算到 gui-scaled （与游戏内同尺度，轻量）
        drag(mc, w, h, textW, textH);

        if (EDIT_MODE) {
            // 选区边框（文本实际包围盒）+ 「调整模式」提示顶端
            g.m_280509_(OFFSET_X - 4, OFFSET_Y - 3, OFFSET_X + textW + 4, OFFSET_Y + textH + 3, 0x60FFFFFF);
            // The hint is placed at half the gui width and 8 px from the top, and only in edit
            // mode.
            g.m_280137_(f, "调整模式：左键拖动「侵蚀度」/ 再按 H 退出", w / 2, 8, 0xFFFFE07A);
        } else if (dragging) {
            // 非调整模式若正拖着，画一个半透明白框反馈
            g.m_280509_(OFFSET_X - 3, OFFSET_Y - 2, OFFSET_X + textW + 3, OFFSET_Y + textH + 1, 0x40FFFFFF);
        }

        // The text is drawn after the box so it sits on top, and it uses the offsets drag just
        // updated, so movement shows in the same frame.
        g.m_280056_(f, txt, OFFSET_X, OFFSET_Y, color, true);
    }

    // ==================== 拖动实现 ====================

    /**
     * 在 edit 模式按住左键时跟随鼠标，松手（或退出 edit 模式）时写盘保存位置。
     * 鼠标坐标是窗口像素，按 gui 尺寸 / 窗口尺寸的比例换算到 HUD 渲染所用的 gui-scaled 坐标系。
     */
    private static void drag(Minecraft mc, int guiW, int guiH, int textW, int textH) {
        // Leaving edit mode ends any drag in progress and saves the position.
        if (!EDIT_MODE) {
            if (dragging) { dragging = false; saveOffset(); }
            return;
        }
        // The button state is polled every frame rather than received as events. So holding the
        // button outside the text and then moving onto it also starts a drag.
        boolean pressed = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        if (!pressed) {
            // Releasing the button writes the file once per finished drag.
            if (dragging) { dragging = false; saveOffset(); }
            return;
        }
        // 换算到和渲染一致的 gui-scaled 坐标系
        double scaleX = (double) guiW / Math.max(1, mc.m_91268_().m_85443_());
        double scaleY = (double) guiH / Math.max(1, mc.m_91268_().m_85444_());
        double mx = mc.f_91067_.m_91589_() * scaleX;
        double my = mc.f_91067_.m_91594_() * scaleY;
        if (!dragging) {
            // 按下时:鼠标在文本选区内才算开始拖
            boolean inside = mx >= OFFSET_X - 2 && mx <= OFFSET_X + textW + 2
                && my >= OFFSET_Y - 1 && my <= OFFSET_Y + textH + 1;
            // The hit area is padded 2 px horizontally and 1 px vertically around the text; a
            // press outside it does nothing.
            if (!inside) return;
            dragging = true;
            // The grab offset is recorded only on the first pressed frame and reused until
            // release.
            grabDX = mx - OFFSET_X;
            grabDY = my - OFFSET_Y;
        }
        // Clamping keeps the text on screen: with guiW 640 and textW 50, x stays within 0..590.
        // The inner Math.max(0, ...) pins the text to 0 when it is wider than the screen. The cast
        // drops the fractional part.
        OFFSET_X = (int) Math.max(0, Math.min(Math.max(0, guiW - textW), mx - grabDX));
        OFFSET_Y = (int) Math.max(0, Math.min(Math.max(0, guiH - textH), my - grabDY));
    }

    // ==================== config 读写（客户端本地偏好） ====================

    private static java.nio.file.Path configFile() {
        // The file lives in Forge's config directory.
        return FMLPaths.CONFIGDIR.get().resolve(CLIENT_CFG);
    }

    /** 一次性读入客户端偏好；不存在则保持默认位置。 */
    private static void loadOffset() {
        try {
            java.nio.file.Path p = configFile();
            // With no file, the defaults of 4,4 stay.
            if (!java.nio.file.Files.exists(p)) return;
            JsonObject root = JsonParser.parseString(java.nio.file.Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
            // Negative saved values are raised to 0. Values beyond the screen edge are not clamped
            // here, only once a drag moves the text.
            if (root.has("x")) OFFSET_X = Math.max(0, root.get("x").getAsInt());
            if (root.has("y")) OFFSET_Y = Math.max(0, root.get("y").getAsInt());
        } catch (Exception e) {
            // Any failure (unreadable file, malformed JSON, a non-object root, a non-numeric
            // field) is only logged. Offsets applied before the failure are kept.
            ErosionMod.LOG.warn("[Erosion] 读取 {} 失败，用默认位置：{}", CLIENT_CFG, e.toString());
        }
    }

    /** 松手记录位置后写盘。 */
    private static void saveOffset() {
        try {
            java.nio.file.Path p = configFile();
            JsonObject out = new JsonObject();
            out.addProperty("x", OFFSET_X);
            out.addProperty("y", OFFSET_Y);
            // Creates the config directory if it is absent, so the first save works on a fresh
            // install.
            java.nio.file.Files.createDirectories(p.getParent());
            // Both keys are written each time, pretty-printed with a trailing newline, replacing
            // the whole file.
            java.nio.file.Files.writeString(p, new GsonBuilder().setPrettyPrinting().create().toJson(out) + '\n',
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A write failure is only logged; the in-memory position still applies for the current
            // session.
            ErosionMod.LOG.warn("[Erosion] 写入 {} 失败：{}", CLIENT_CFG, e.toString());
        }
    }
}
