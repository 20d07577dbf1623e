/*
 * Draws a name, a health bar and a row of affix icons at each screen point prepared by
 * ErosionPlateTracker. render reads the shared list from plates() during the overlay pass, after
 * the tracker has rebuilt it in the level render stage. Entries arrive sorted far to near, so
 * nearer plates are drawn over farther ones. Sizes shrink with each plate's scale and every colour
 * takes its alpha. Icons come from one atlas of 16-pixel cells, 8 per row, indexed by the affix's
 * position in ErosionMod.AFFIXES.
 */
package cn.ixvemex.erosion;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 头顶血条的 <b>2D 渲染</b>（nameplate overlay）。
 *
 * <p>数据流：
 * <ul>
 *   <li>{@link ErosionPlateTracker} 在 AFTER_ENTITIES 填布局；</li>
 *   <li>本类读布局画血条 + 词缀图标。</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = ErosionMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ErosionNameplateHud implements IGuiOverlay {

    private static final ResourceLocation ATLAS =
            new ResourceLocation(ErosionMod.MOD_ID, "textures/gui/affix_atlas.png");

    /**
     * Bar size in pixels at scale 1.
     */
    private static final int BASE_W = 104;
    private static final int BASE_H = 6;
    /**
     * Serves both as the atlas width in cells and as the most icons drawn per plate.
     */
    private static final int ICONS_PER_ROW = 8;
    private static final int ICON_SRC = 16;

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("erosion_nameplate", new ErosionNameplateHud());
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenW, int screenH) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;
        Font f = mc.f_91062_;

        for (ErosionPlateTracker.Plate pl : ErosionPlateTracker.plates()) {
            float s = pl.scale();
            float a = pl.alpha();
            // At the tracker's smallest scale of 0.55, 104*0.55=57.2 gives a bar 57 px wide, and
            // 6*0.55=3.3 gives 3 px tall.
            int barW = Math.max(24, (int) (BASE_W * s));
            int barH = Math.max(3, (int) (BASE_H * s));
            // The bar is centred horizontally on the projected point, with its top 4 px above it.
            int x0 = pl.x() - barW / 2;
            int y0 = pl.y() - 4;

            int nameCol = withAlpha(nameColor(pl.tier(), pl.proxy()), a);
            int borderCol = withAlpha(0x000000, 0.55f * a);
            int bgCol = withAlpha(0x000000, 0.4f * a);
            int fillCol = withAlpha(hpColor(pl.ratio()), a);

            // 名字浮在条之上
            int nameY = y0 - 11;
            // The name sits at the plate's x, 11 px above the bar's top.
            g.m_280137_(f, pl.name(), pl.x(), nameY, nameCol);

            // 血条
            g.m_280509_(x0 - 1, y0 - 1, x0 + barW + 1, y0 + barH + 1, borderCol);
            g.m_280509_(x0, y0, x0 + barW, y0 + barH, bgCol);
            // The fill width follows the health ratio: 0.5 on a 104 px bar fills 52 px, and the
            // darker background shows through the rest. The border extends 1 px outside both.
            g.m_280509_(x0, y0, x0 + (int) (barW * pl.ratio()), y0 + barH, fillCol);

            // 词缀图标（距离够近）
            if (s >= 0.7f) {
                // The tracker gives scale 1-(d-6)/42, so s >= 0.7 means the plate is within about
                // 18.6 blocks.
                String aff = pl.affixes();
                // An empty string gives no icons. Names are split on commas and only the first 8
                // are used.
                String[] arr = aff.isEmpty() ? new String[0] : aff.split(",");
                int n = Math.min(arr.length, ICONS_PER_ROW);
                if (n > 0) {
                    float iconScale = 0.62f * s;
                    // At s=1, iconScale is 0.62, 16*0.62=9.92 truncates to 9, plus 1 gives a 10 px
                    // step. Three icons then make a 30 px row starting 15 px left of centre.
                    int iconStep = (int) (ICON_SRC * iconScale) + 1;
                    int rowW = n * iconStep;
                    int ix = pl.x() - rowW / 2;
                    int iy = y0 + barH + 2;
                    PoseStack ps = g.m_280168_();
                    for (int i = 0; i < n; i++) {
                        int col = ErosionMod.AFFIXES.indexOf(arr[i]);
                        // An unknown affix name leaves a one-step gap rather than shifting later
                        // icons left.
                        if (col < 0) { ix += iconStep; continue; }
                        // Index 10, for example, gives u=32 and v=16, the third cell in the second
                        // row.
                        int u = (col % ICONS_PER_ROW) * ICON_SRC;
                        int v = (col / ICONS_PER_ROW) * ICON_SRC;
                        ps.m_85836_();
                        ps.m_85837_(ix, iy, 0);
                        ps.m_85841_(iconScale, iconScale, 1);
                        g.m_280218_(ATLAS, 0, 0, u, v, ICON_SRC, ICON_SRC);
                        ps.m_85849_();
                        ix += iconStep;
                    }
                }
            }
        }
    }

    /** 等级决定名字颜色；代理目标用暖色系。 */
    private static int nameColor(int tier, boolean proxy) {
        // Proxy targets use a warm palette. Tier 1 or any tier not listed falls to the default
        // colour.
        if (proxy) {
            switch (tier) {
                case 2:  return 0xFFA000;
                case 3:  return 0xFF6A00;
                case 4:  return 0xFF2000;
                case 5:  return 0xB00000;
                default: return 0xFFD54A;
            }
        } else {
            switch (tier) {
                case 2:  return 0xFFFFFF;
                case 3:  return 0x55FF55;
                case 4:  return 0x55FFFF;
                case 5:  return 0xFF55FF;
                default: return 0xB0B0B0;
            }
        }
    }

    /** 血量渐变：满绿 → 半黄 → 残红。 */
    private static int hpColor(float ratio) {
        // A ratio of 1 gives r=25, g=230 (green), 0.5 gives r=140, g=135 (yellow), and 0 gives
        // r=255, g=40 (red). The result has no alpha byte until withAlpha adds one.
        int r = (int) (25 + 230 * (1 - ratio));
        int g = (int) (40 + 190 * ratio);
        int b = 0x30;
        return (r << 16) | (g << 8) | b;
    }

    private static int withAlpha(int rgb, float a) {
        // Alpha is clamped to 0..1 before scaling, e.g. 0.55 becomes 140. Any high byte in rgb is
        // discarded.
        int ai = (int) (Math.max(0, Math.min(1, a)) * 255);
        return (ai << 24) | (rgb & 0xFFFFFF);
    }
}
