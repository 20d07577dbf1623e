package cn.ixvemex.erosion;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Erosion 客户端按键绑定。目前只有「调整模式」键 {@link #EDIT_HUD}：
 * 按一下进入/退出 HUD 位置调整（见 {@link ErosionHud}）。默认键 H。
 */
@Mod.EventBusSubscriber(modid = ErosionMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ErosionKeybinds {

    private ErosionKeybinds() {}

    /**
     * Translation key under which the mapping is grouped in the controls screen.
     */
    public static final String CATEGORY = "key.categories.erosion";

    /** 调整模式；默认 H。 */
    public static final KeyMapping EDIT_HUD = new KeyMapping(
            "key.erosion.edit_hud", GLFW.GLFW_KEY_H, CATEGORY);

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // Registering here on the mod bus is what makes the key appear in the controls screen and
        // lets it be rebound.
        event.register(EDIT_HUD);
    }

    /** Each press of {@link #EDIT_HUD} toggles the HUD's edit mode; key presses are polled on the Forge bus. */
    @Mod.EventBusSubscriber(modid = ErosionMod.MOD_ID, value = Dist.CLIENT)
    public static final class ClientEvents {
        private ClientEvents() {}

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            while (EDIT_HUD.m_90859_()) ErosionHud.toggleEditMode();
        }
    }
}
