/*
 * In the AFTER_ENTITIES level stage, rebuilds the static PLATES list. Nearby living entities that
 * ErosionClientState has info for are projected from world space to screen pixels using the
 * stage's pose and projection matrices. Each gets a distance-based scale and alpha and is stored
 * as a Plate record. The list is then sorted far to near and trimmed to 40 entries, and
 * ErosionNameplateHud reads it through plates() in the later overlay pass.
 */
package cn.ixvemex.erosion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * 头顶血条定位 + 布局。
 *
 * <p>方法：view matrix × projection matrix 手动投影（JOML 的 {@code Matrix4f.transform}）。
 *
 * <p>布局结果每帧重算、存入 {@link #PLATES}；{@link ErosionNameplateHud} 在 Overlay 阶段读取
 * 并真正画血条（2D UI）。
 */
@Mod.EventBusSubscriber(modid = ErosionMod.MOD_ID, value = Dist.CLIENT)
public final class ErosionPlateTracker {

    /** 血条可见最远距离（方块）。 */
    private static final double RANGE = 48.0;

    /** 血条上限：太多会拖帧。 */
    private static final int MAX_PLATES = 40;

    /** 投影好的一条血条的显示数据；nameplate HUD 读取画。 */
    public record Plate(int x, int y, float scale, float alpha,
                        String name, float ratio, int tier, String affixes, boolean proxy, double dist) {}

    /** 每帧重置的投影结果；由 {@link ErosionNameplateHud} 读取。 */
    private static final List<Plate> PLATES = new ArrayList<>();

    private ErosionPlateTracker() {}

    /**
     * Returns the live list itself, which is cleared and refilled on the next AFTER_ENTITIES pass.
     */
    public static List<Plate> plates() {
        return PLATES;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // 在 AFTER_ENTITIES 做布局（布局结果写 PLATES，Overlay 阶段画）。
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        // Clearing before the null checks leaves the list empty, not stale, when there is nothing
        // to lay out.
        PLATES.clear();

        var mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.f_91073_ == null) return;
        ErosionClientState.ensureLevel(mc.f_91073_);

        Player player = mc.f_91074_;
        Camera camera = event.getCamera();
        // The camera position is subtracted from entity positions, so the pose matrix only has to
        // supply the view rotation.
        double camX = camera.m_90583_().f_82479_;
        double camY = camera.m_90583_().f_82480_;
        double camZ = camera.m_90583_().f_82481_;

        // camera-relative + view-rotation + projection = clip space 坐标的完整链路。
        Matrix4f view = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
        Matrix4f proj = new Matrix4f(event.getProjectionMatrix());
        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();

        // The box is expanded by RANGE, so its corners reach farther than 48 blocks; the distance
        // check below trims it to a sphere.
        AABB box = player.m_20191_().m_82400_(RANGE);
        // 只给客户端缓存里有侵蚀信息的生物画血条
        for (Entity e : mc.f_91073_.m_6249_(null, box, ent -> ent instanceof LivingEntity)) {
            // The local player never gets a plate.
            if (!(e instanceof LivingEntity le) || le == player) continue;
            ErosionClientState.Info info = ErosionClientState.get(le);
            if (info == null) continue;

            double dist = player.m_20270_(le);
            if (dist > RANGE) continue;

            // The anchor is 0.30 blocks above the top of the entity's height.
            double headY = le.m_20186_() + le.m_20206_() + 0.30;
            Vector4f clip = new Vector4f(
                    (float) (le.m_20185_() - camX), (float) (headY - camY), (float) (le.m_20189_() - camZ), 1f);
            view.transform(clip);
            // In view space the camera looks down -z. A z of -0.05 or greater means the point is
            // behind the camera or almost on it, and projecting it would give a flipped or
            // unstable point.
            if (clip.z >= -0.05f) continue; // 相机背后或过于贴近 near plane
            proj.transform(clip);
            // Guards the perspective divide against zero or negative w.
            if (clip.w <= 0.001f) continue;
            float ndcX = clip.x / clip.w;
            float ndcY = clip.y / clip.w;
            // The 1.2 margin keeps plates whose anchor is just off screen, so their wider bar can
            // still show partly.
            if (ndcX < -1.2f || ndcX > 1.2f || ndcY < -1.2f || ndcY > 1.2f) continue;

            // NDC x of 0 maps to sw/2. NDC y is flipped because it points up while screen y points
            // down, so ndcY=1 gives y=0.
            int x = (int) ((ndcX + 1f) * 0.5f * sw);
            int y = (int) ((1f - ndcY) * 0.5f * sh);

            // 距离 6→48 之间大小从 1.0 线性降到 0.55；alpha 在 32 格内为 1，32–48 逐渐淡到 0.1。
            float scale = (float) Math.max(0.55, Math.min(1.0, 1.0 - (dist - 6.0) / 42.0));
            // At distance 20, scale is 1-14/42=0.667 and alpha is 1. At 40, scale clamps to 0.55
            // and alpha is 1-8/16=0.5. Alpha never falls below 0.1.
            float alpha = dist <= 32.0 ? 1.0f : (float) Math.max(0.10, 1.0 - (dist - 32.0) / 16.0);
            // The floor of 1 on max health avoids dividing by zero, and the ratio is clamped to
            // 0..1.
            float maxHp = Math.max(1f, le.m_21233_());
            float ratio = Math.min(1f, Math.max(0f, le.m_21223_() / maxHp));

            PLATES.add(new Plate(x, y, scale, alpha, info.name(), ratio, info.tier(), info.affixes(), info.proxy(), dist));
        }

        // 按距离远→近排序，这样近处 plate 绘制在最上层（HUD 后画会覆盖前画）。
        PLATES.sort(Comparator.comparingDouble(Plate::dist).reversed());
        // After the reverse sort the farthest plates are at the front, so 45 plates, for example,
        // lose their first 5.
        if (PLATES.size() > MAX_PLATES) {
            // 超出上限时丢掉最远的（列表开头）
            PLATES.subList(0, PLATES.size() - MAX_PLATES).clear();
        }

        // 诊断：首次布局有 plate 时打一行（全局只打一次，避免刷屏）。
        if (!FIRST_PLATE_LOGGED && !PLATES.isEmpty()) {
            // The flag is never reset, so this logs at most once per game session.
            FIRST_PLATE_LOGGED = true;
            ErosionMod.LOG.info("[Erosion] 头顶血条首次生成：{} 个（客户端缓存 {} 条）",
                    PLATES.size(), ErosionClientState.size());
        }
    }

    private static boolean FIRST_PLATE_LOGGED = false;
}
