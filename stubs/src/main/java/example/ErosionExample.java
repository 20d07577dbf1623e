// The start (host's part, not the mod's): loads Erosion as Forge would and plays the game around it.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import cn.ixvemex.erosion.ErosionCore;
import cn.ixvemex.erosion.ErosionMod;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

/**
 * Drives a scripted session around the mod: main loads it, joins an operator player, spawns two
 * mobs, trades hits until the zombie dies, prints one rendered frame, then runs each non-blank
 * line of standard input as a command from that player. loadMod fills KEYS and OVERLAYS, which
 * frame reads, and join creates the client instance that frame fetches, so both must run before
 * frame.
 */
public final class ErosionExample {
    /** What the mod registered on the client: its key mappings and its overlays, in order. */
    public static final List<KeyMapping> KEYS = new ArrayList<>();
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    private ErosionExample() {
    }

    /** FML's part: the mod, its annotated subscribers on their buses, then the client registrations. */
    public static void loadMod(Path gameDir) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        IEventBus modBus = new FMLJavaModLoadingContext().getModEventBus();
        new ErosionMod();
        Path classes = Path.of(ErosionMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(classes.resolve("cn/ixvemex/erosion"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = classes.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()));
                // The annotation's side and mod id settings are not checked, so each annotated
                // class found is registered, unlike FML, which registers a subscriber only for its
                // listed sides.
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null)
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        KEYS.clear();
        OVERLAYS.clear();
        modBus.post(new RegisterKeyMappingsEvent(KEYS));
        modBus.post(new RegisterGuiOverlaysEvent(OVERLAYS));
    }

    /** A pack with Patchouli installed has its guide book item. */
    public static void installPatchouli() {
        ForgeRegistries.ITEMS.register(new ResourceLocation("patchouli", "guide_book"), new Item(new Item.Properties()));
    }

    /** The game's one client connects as this player, then the server places it. */
    public static ServerPlayer join(MinecraftServer server, String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server.m_129783_(), name);
        player.permissionLevel = permissionLevel;
        Minecraft client = new Minecraft();
        client.f_91073_ = new ClientLevel(player.serverLevel());
        client.f_91074_ = new LocalPlayer(client.f_91073_, player.m_20148_());
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    public static Monster spawn(ServerLevel level, String id, double x, double y, double z) {
        Monster mob = new Monster(new EntityType<>(id.split(":")[0], id.split(":")[1]), level);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /** A melee hit at the attacker's attack damage. */
    public static void hit(LivingEntity attacker, LivingEntity target) {
        target.m_6469_(attacker.m_9236_().m_269111_().m_269374_(attacker),
                (float) attacker.m_21051_(Attributes.f_22281_).getValue());
    }

    /** One frame seen through the player's eyes: the level stage, then each overlay; returns what was drawn. */
    public static List<String> frame(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_.setPos(player.m_20185_(), player.m_20186_(), player.m_20189_());
        Vec3 look = player.m_20154_();
        PoseStack view = new PoseStack();
        view.m_85850_().m_252922_().lookAlong((float) look.f_82479_, (float) look.f_82480_, (float) look.f_82481_, 0, 1, 0);
        int width = mc.m_91268_().m_85445_(), height = mc.m_91268_().m_85446_();
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), (float) width / height, 0.05F, 1000F);
        Camera camera = new Camera(new Vec3(player.m_20185_(), player.m_20186_() + 1.62, player.m_20189_()));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, camera, view, projection));
        GuiGraphics graphics = new GuiGraphics();
        for (IGuiOverlay overlay : OVERLAYS.values()) overlay.render(new ForgeGui(), graphics, 0, width, height);
        return graphics.drawn;
    }

    private static void describe(LivingEntity mob) {
        System.out.printf("%s: %s, tier %d, health %.1f/%.1f%n", mob.m_6095_().getDescription().getString(),
                mob.m_7755_(), mob.getPersistentData().m_128451_(ErosionCore.TAG_TIER), mob.m_21223_(), mob.m_21233_());
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        installPatchouli();
        loadMod(gameDir);
        try (Stream<Path> configs = Files.list(FMLPaths.CONFIGDIR.get())) {
            configs.sorted().forEach(file -> System.out.println("config: " + file));
        }

        // The server must be built after loadMod: its Commands constructor posts
        // RegisterCommandsEvent, and only subscribers registered by then receive it.
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = join(server, "Dev", 4);
        System.out.println("inventory: " + player.m_150109_().items);

        ServerLevel level = server.m_129783_();
        player.setRot(-90, 0);
        Vec3 look = player.m_20154_();
        Monster zombie = spawn(level, "minecraft:zombie", look.f_82479_ * 4, 0, look.f_82481_ * 4);
        Monster warden = spawn(level, "minecraft:warden", look.f_82479_ * 8, 0, look.f_82481_ * 8 - 1);
        describe(zombie);
        describe(warden);
        hit(player, zombie);
        hit(zombie, player);
        System.out.printf("after a traded hit: zombie %.1f, player %.1f%n", zombie.m_21223_(), player.m_21223_());
        while (zombie.m_21223_() > 0) hit(player, zombie);
        System.out.printf("zombie killed: erosion %.1f%n", ErosionCore.get(level));

        System.out.println("frame:");
        frame(player).forEach(line -> System.out.println("  " + line));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        }
    }
}
