/*
 * Sets up the erosion mod at load time. It fills its tunable statics with built-in defaults and
 * then overlays them from three JSON files in the config directory, writing default files where
 * none exist. It registers the star item, the effects, the sync channel and the event handlers,
 * and builds the /erosion command tree. The static tables for tier names, affix counts, the proxy
 * map, the affix ban map and the spawn chances are shared state read by other classes, so the
 * constructor loads configs before it registers any handler. Commands and the star change the
 * per-level Data and then push the erosion value to players through ErosionNetwork. Login resends
 * that value and the nameplate info for each marked entity in the player's level.
 */
package cn.ixvemex.erosion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Erosion 侵蚀度模组入口：读取配置，注册物品、效果、网络包、事件与 /erosion 指令。
 **/
@Mod(ErosionMod.MOD_ID)
public class ErosionMod {
	/**
	 * Used as the namespace for the item registry and for the sync channel.
	 */
	public static final String MOD_ID = "erosion";
	public static final Logger LOG = LogUtils.getLogger();

	/**
	 * Sets the range of the /erosion set argument and the clamp in setErosion; the status text
	 * writes 1000 literally, so change both together.
	 */
	public static final double MAX_EROSION = 1000;
	/**
	 * Only logged by the constructor here.
	 */
	public static final String SUSTAINER_ID = "goety_revelation:summon_apollyon";

	/** 击杀增加的侵蚀度 */
	public static double perHostileKill = 5;
	public static double perInfectedKill = 10; // 感染者 +10
	public static double perProxyKill = 15; // 代行者 +15
	public static double perDay = 1;
	/**
	 * Keyed by dimension id string; the constructor puts the three vanilla entries and no config
	 * file overrides them.
	 */
	public static final Map<String, Double> DIMENSION_MULT = new HashMap<>();

	/** 5 档感染者名（可配 erosion_common.json 覆盖）；下标 0..4 对应档 1..5 */
	public static String[] INFECTED_NAMES = { "普通感染者", "完全感染者", "精英感染者", "首领感染者", "母体感染者" };
	/** 每档感染者词条数 */
	public static final int[] INFECTED_AFFIXES = { 0, 0, 1, 2, 3 };
	/** 5 档代行者名（可配 erosion_common.json 覆盖）；下标 0..4 对应档 1..5 */
	public static String[] PROXY_NAMES = { "干事级代行者", "执事级代行者", "行事级代行者", "虚事级代行者", "终事级代行者" };
	/** 每档代行者词条数 */
	public static final int[] PROXY_AFFIXES = { 4, 5, 6, 7, 8 };
	/** 名牌标记：★ 感染者 / ◆ 代行者 */
	public static final String MARK_INFECTED = "★";
	public static final String MARK_PROXY = "◆";

	/** 感染者档 1..5 的 HP/攻击系数 */
	public static final double[] INFECTED_HP_MULT = { 1.1, 1.3, 1.6, 2.0, 2.5 };
	/**
	 * Indexed by tier minus one, five entries each like the name arrays, so a tier outside 1..5
	 * would index out of range.
	 */
	public static final double[] INFECTED_ATK_MULT = { 1.05, 1.15, 1.25, 1.35, 1.5 };
	/** 代行者每档加成系数 */
	public static final double PROXY_PER_LEVEL = 0.2;
	public static final double SUSTAINER_RANK = 2.2;

	/** 代行者名单：实体 id → 档(1..5)。可配 erosion_proxies.json 覆盖 */
	public static final Map<String, Integer> PROXIES = new LinkedHashMap<>();

	/**
	 * The § codes are chat colour codes; the star broadcasts this text, and erosion_common.json
	 * may replace it.
	 */
	public static String peaceMessage = "§6维系之星碎裂了——世界重归和平，感染者与代行者不再出现。";
	/**
	 * Broadcast by /erosion peace off.
	 */
	public static String peaceOffMessage = "§c侵蚀再度降临——感染者与代行者重新出现。";

	/** 感染者生成几率的下限与上限（可配 erosion_common.json，限制在 [0,1]，上限不低于下限） */
	public static double infectedChanceBase = 0.05;
	/**
	 * After loading, this is raised to at least the base; for example base 0.6 and max 0.3 become
	 * 0.6 and 0.6.
	 */
	public static double infectedChanceAtMax = 0.55;

	/** 词条 id */
	public static final List<String> AFFIXES = List.of("adapt", "infect", "flame", "frost", "bloodarmor",
			"bloodrage", "parasite", "shadow", "blink", "gravity", "reflect", "tenacity");
	/** 反伤比例 */
	public static final double REFLECT_RATE = 0.2;
	/**
	 * 词条禁用名单（可配 erosion_affix_ban.json）：`entityId → 被禁词条 id 列表`。
	 */
	public static final Map<String, Set<String>> AFFIX_BAN = new LinkedHashMap<>();

	/**
	 * Entries are created only once ITEMS is attached to the mod bus in the constructor.
	 */
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, MOD_ID);
	/**
	 * Registered as "sustainer_star" in MOD_ID; the supplier builds the item when registration
	 * runs.
	 */
	public static final RegistryObject<Item> SUSTAINER_STAR = ITEMS.register("sustainer_star",
			() -> new SustainStarItem(new Item.Properties().m_41487_(1)));

	/**
	 * The order matters: dimension defaults, then config values, then the registrations that read
	 * them.
	 */
	public ErosionMod() {
		DIMENSION_MULT.put("minecraft:overworld", 1.0);
		DIMENSION_MULT.put("minecraft:the_nether", 1.5);
		DIMENSION_MULT.put("minecraft:the_end", 2.0);

		// Runs before anything is registered, so the log line below reports the table sizes after
		// loading.
		loadConfigs();

		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		ITEMS.register(modBus);
		ErosionEffects.EFFECTS.register(modBus);
		// Adds both packet types to the channel; it must run on both sides so the ids agree.
		ErosionNetwork.init();

		// Three handler objects go on the Forge bus, plus the login and command listeners below.
		MinecraftForge.EVENT_BUS.register(new ErosionCore.Handler());
		MinecraftForge.EVENT_BUS.register(new ErosionCore.Combat());
		MinecraftForge.EVENT_BUS.register(new ErosionCore.HealHandler());
		MinecraftForge.EVENT_BUS.addListener(this::onLogin);
		MinecraftForge.EVENT_BUS.addListener(this::onRegisterCommands);
		LOG.info("[Erosion] 侵蚀度系统加载完成：词条 {}，代行者 {}，维系者 {}",
				AFFIXES.size(), PROXIES.size(), SUSTAINER_ID);
	}

	/** 读取配置（不存在时写出默认）：代行者名单、文案与几率及五档名称、词条黑名单 */
	private static void loadConfigs() {
		// The defaults go in before any file is read, so a missing, empty or broken proxies file
		// leaves this table in place.
		Map<String, Integer> def = new LinkedHashMap<>();
		def.put("minecraft:warden", 1);
		def.put("minecraft:elder_guardian", 1);
		def.put("minecraft:wither", 2);
		def.put("minecraft:ender_dragon", 3);
		PROXIES.putAll(def);

		Path cfgDir = FMLPaths.CONFIGDIR.get();
		Gson gson = new GsonBuilder().setPrettyPrinting().create();

		// 1) 代行者名单（实体 id → 档）
		Path file = cfgDir.resolve("erosion_proxies.json");
		// Any exception in this block, such as bad JSON, a non-object root or a non-numeric tier,
		// keeps the defaults, because PROXIES is replaced only after the whole loop succeeds.
		try {
			if (!Files.exists(file)) {
				JsonObject root = new JsonObject();
				// Writes each default entity id with its tier as a number property.
				def.forEach(root::addProperty);
				Files.createDirectories(cfgDir);
				Files.writeString(file, gson.toJson(root) + "\n", StandardCharsets.UTF_8);
				LOG.info("[Erosion] 已写出默认代行者配置 {}", file);
			} else {
				JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
				Map<String, Integer> loaded = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> e : root.entrySet()) {
					int tier = e.getValue().getAsInt();
					// Valid tiers run from 1 to the number of proxy names, which is five; for
					// example 0 or 6 is warned about and skipped.
					if (tier >= 1 && tier <= PROXY_NAMES.length)
						loaded.put(e.getKey(), tier);
					else
						LOG.warn("[Erosion] 忽略非法代行者等级：{} -> {}", e.getKey(), tier);
				}
				// A file like {} or one with only invalid tiers keeps the defaults rather than
				// leaving the table empty.
				if (loaded.isEmpty())
					LOG.warn("[Erosion] {} 为空，沿用默认代行者表", file);
				else {
					// Replaces the table rather than merging, so a default id left out of the file
					// is no longer a proxy.
					PROXIES.clear();
					PROXIES.putAll(loaded);
				}
			}
		} catch (Exception e) {
			LOG.warn("[Erosion] 读取 erosion_proxies.json 失败，沿用默认代行者表：{}", e.toString());
		}

		// 2) 文案、感染几率 + 感染者/代行者五档名称
		Path common = cfgDir.resolve("erosion_common.json");
		try {
			if (!Files.exists(common)) {
				JsonObject root = new JsonObject();
				// Writes the current field values, which are still the built-in defaults because
				// nothing earlier in loadConfigs changes them.
				root.addProperty("peaceMessage", peaceMessage);
				root.addProperty("peaceOffMessage", peaceOffMessage);
				root.addProperty("infectedChanceBase", infectedChanceBase);
				root.addProperty("infectedChanceAtMax", infectedChanceAtMax);
				root.add("infectedNames", arrayOf(INFECTED_NAMES));
				root.add("proxyNames", arrayOf(PROXY_NAMES));
				Files.createDirectories(cfgDir);
				Files.writeString(common, gson.toJson(root) + "\n", StandardCharsets.UTF_8);
				LOG.info("[Erosion] 已写出默认文案配置 {}", common);
			} else {
				JsonObject root = JsonParser.parseString(Files.readString(common, StandardCharsets.UTF_8)).getAsJsonObject();
				// Each key is optional and is read on its own. Fields are set in place, so values
				// assigned before an exception in this block keep their new value.
				if (root.has("peaceMessage")) peaceMessage = root.get("peaceMessage").getAsString();
				if (root.has("peaceOffMessage")) peaceOffMessage = root.get("peaceOffMessage").getAsString();
				// Clamped to [0,1]; for example 1.4 becomes 1 and -0.2 becomes 0.
				if (root.has("infectedChanceBase")) infectedChanceBase = clamp01(root.get("infectedChanceBase").getAsDouble());
				if (root.has("infectedChanceAtMax")) infectedChanceAtMax = clamp01(root.get("infectedChanceAtMax").getAsDouble());
				// The check runs after both values are clamped, so it compares the final values.
				if (infectedChanceAtMax < infectedChanceBase) {
					LOG.warn("[Erosion] infectedChanceAtMax < infectedChanceBase，按与 base 相同处理");
					infectedChanceAtMax = infectedChanceBase;
				}
				// getAsJsonArray throws if the value is not an array, which abandons the rest of
				// this block; readNames returning null keeps the earlier names.
				if (root.has("infectedNames")) {
					String[] n = readNames(root.getAsJsonArray("infectedNames"), "infectedNames");
					if (n != null) INFECTED_NAMES = n;
				}
				if (root.has("proxyNames")) {
					String[] n = readNames(root.getAsJsonArray("proxyNames"), "proxyNames");
					if (n != null) PROXY_NAMES = n;
				}
			}
		} catch (Exception e) {
			LOG.warn("[Erosion] 读取 erosion_common.json 失败，沿用默认文案：{}", e.toString());
		}

		// 3) 词条禁用名单
		Path banFile = cfgDir.resolve("erosion_affix_ban.json");
		try {
			if (!Files.exists(banFile)) {
				JsonObject root = new JsonObject();
				// The default file is written and the same entries are put into AFFIX_BAN
				// directly, because the file is not read back in this branch.
				root.add("deep_aether:eots_controller", arrayOf("reflect"));
				root.add("deep_aether:eots_segment", arrayOf("reflect"));
				root.add("mowziesmobs:ferrous_wroughtnaut", arrayOf("tenacity"));
				Files.createDirectories(cfgDir);
				Files.writeString(banFile, gson.toJson(root) + "\n", StandardCharsets.UTF_8);
				LOG.info("[Erosion] 已写出默认词条黑名单 {}", banFile);
				AFFIX_BAN.put("deep_aether:eots_controller", Set.of("reflect"));
				AFFIX_BAN.put("deep_aether:eots_segment", Set.of("reflect"));
				AFFIX_BAN.put("mowziesmobs:ferrous_wroughtnaut", Set.of("tenacity"));
			} else {
				JsonObject root = JsonParser.parseString(Files.readString(banFile, StandardCharsets.UTF_8)).getAsJsonObject();
				// Entries added before an exception in this loop stay in AFFIX_BAN.
				for (Map.Entry<String, JsonElement> e : root.entrySet()) {
					Set<String> bans = new LinkedHashSet<>();
					for (JsonElement a : e.getValue().getAsJsonArray()) {
						String id = a.getAsString();
						// Only ids in AFFIXES are kept, so a typo such as "reflec" is warned about
						// and dropped.
						if (!AFFIXES.contains(id))
							LOG.warn("[Erosion] 词条黑名单里忽略未知词条：{} -> {}", e.getKey(), id);
						else
							bans.add(id);
					}
					// An entity whose ids were all unknown gets no entry, and duplicate ids
					// collapse into one in the set.
					if (!bans.isEmpty()) AFFIX_BAN.put(e.getKey(), bans);
				}
				LOG.info("[Erosion] 词条黑名单 {} 条", AFFIX_BAN.size());
			}
		} catch (Exception e) {
			LOG.warn("[Erosion] 读取 erosion_affix_ban.json 失败，本局不限制词条：{}", e.toString());
		}
	}

	/**
	 * Keeps the argument order in the JSON array.
	 */
	private static JsonArray arrayOf(String... values) {
		JsonArray arr = new JsonArray();
		for (String v : values) arr.add(v);
		return arr;
	}

	/**
	 * Returns null, so the caller keeps its current names, unless the array has exactly five
	 * non-blank strings. Five matches the five tiers the HP, attack and affix arrays index.
	 */
	private static String[] readNames(JsonArray arr, String key) {
		if (arr == null || arr.size() != 5) {
			LOG.warn("[Erosion] {} 需要正好 5 个名字，已忽略", key);
			return null;
		}
		String[] out = new String[5];
		for (int i = 0; i < out.length; i++) {
			String name = arr.get(i).getAsString();
			if (name == null || name.isBlank()) {
				LOG.warn("[Erosion] {} 第 {} 项为空，已忽略", key, i + 1);
				return null;
			}
			out[i] = name;
		}
		return out;
	}

	/**
	 * Pins v into [0,1] with a min and then a max.
	 */
	private static double clamp01(double v) {
		return Math.max(0, Math.min(1, v));
	}

	/**
	 * Only server players are handled. The erosion value and the book come first, then each
	 * LivingEntity in the player's level goes to syncInfoTo, which sends only those with a
	 * positive tier tag.
	 */
	private void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer sp) {
			ErosionNetwork.syncTo(sp);
			giveGuideBook(sp, false);
			if (sp.m_9236_() instanceof ServerLevel level)
				for (Entity e : level.m_8583_())
					if (e instanceof LivingEntity le)
						ErosionNetwork.syncInfoTo(sp, le);
		}
	}

	/** 发侵蚀手册（Patchouli）；force 为 true 时忽略已发放标记（/erosion book）。 */
	private static boolean giveGuideBook(ServerPlayer sp, boolean force) {
		// The "erosion_book_given" flag lives in the player's persistent data tag.
		var tag = sp.getPersistentData();
		// force only skips the flag check; the held-book and inventory checks below still apply.
		if (!force && tag.m_128471_("erosion_book_given")) return false;
		var item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
				new ResourceLocation("patchouli", "guide_book"));
		// With the guide book item absent, no book is given and the flag stays unset, so the book
		// is tried again at the next login.
		if (item == null) {
			LOG.warn("[Erosion] 没有找到 patchouli:guide_book（未安装 Patchouli？），跳过发手册");
			return false;
		}
		ItemStack book = new ItemStack(item);
		// The "patchouli:book" tag names which book this guide item opens.
		book.m_41784_().m_128359_("patchouli:book", "erosion:guide");
		// A book already held is not given twice, and a full inventory takes none; then neither the
		// flag nor the message follows.
		if (sp.m_150109_().m_36063_(book) || !sp.m_150109_().m_36054_(book)) return false;
		tag.m_128379_("erosion_book_given", true);
		sp.m_213846_(Component.m_237113_("§d[侵蚀] 你获得了一本《侵蚀手册》，右键翻开；丢了可以用 /erosion book 再要。"));
		return true;
	}

	/**
	 * Only the peace and set branches carry a requires filter; status, list and book are open to
	 * every source.
	 */
	private void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.m_82127_("erosion")
				.then(Commands.m_82127_("peace")
						.requires(src -> src.m_6761_(2))
						.then(Commands.m_82127_("off")
								.executes(ctx -> peaceOff(ctx.getSource()))))
				.then(Commands.m_82127_("status")
						.executes(ctx -> status(ctx.getSource())))
				.then(Commands.m_82127_("list")
						.executes(ctx -> listProxies(ctx.getSource())))
				.then(Commands.m_82127_("book").executes(ctx -> { // 再要一本侵蚀手册
					// A source that yields no player gets return value 0 and no book.
					ServerPlayer sp = ctx.getSource().m_230896_();
					if (sp == null) return 0;
					return giveGuideBook(sp, true) ? 1 : 0;
				}))
				.then(Commands.m_82127_("set")
						.requires(src -> src.m_6761_(2))
						.then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, MAX_EROSION))
								.executes(ctx -> setErosion(ctx.getSource(), DoubleArgumentType.getDouble(ctx, "value"))))));
	}

	/** /erosion set <0..1000>：设置侵蚀度并同步给所有玩家 */
	private static int setErosion(CommandSourceStack src, double value) {
		// Uses the Data of the level the command source is in.
		ServerLevel level = src.m_81372_();
		ErosionCore.Data d = ErosionCore.data(level);
		// Clamped again to [0, MAX_EROSION] so the stored value stays in range for any caller.
		d.erosion = Math.max(0, Math.min(MAX_EROSION, value));
		d.m_77762_();
		ErosionNetwork.syncAll(level.m_7654_());
		// Shown with one decimal; for example 250 prints as "250.0".
		src.m_288197_(() -> Component.m_237113_(String.format("§7[侵蚀] 已设为 %.1f", d.erosion)), false);
		return 1;
	}

	/** /erosion list：列出当前代行者表（各等级条数） */
	private static int listProxies(CommandSourceStack src) {
		// The TreeMap counts ids per tier. With the default table this prints 2, 1, 1, 0 and 0 for
		// tiers 1 to 5.
		Map<Integer, Integer> counts = new java.util.TreeMap<>();
		for (int t : PROXIES.values()) counts.merge(t, 1, Integer::sum);
		StringBuilder sb = new StringBuilder("§7[侵蚀] 代行者名单：");
		// Only tiers 1 to 5 are printed, which is the same range the proxies loader accepts.
		for (int i = 1; i <= 5; i++)
			sb.append(String.format(" %s=%d", PROXY_NAMES[i - 1], counts.getOrDefault(i, 0)));
		String msg = sb.toString();
		src.m_288197_(() -> Component.m_237113_(msg), false);
		return 1;
	}

	/** /erosion status：侵蚀度 / 平息 / 代行者表大小 / 本维度被标记的感染者·代行者数 */
	private static int status(CommandSourceStack src) {
		ServerLevel level = src.m_81372_();
		ErosionCore.Data d = ErosionCore.data(level);
		int infectedHere = 0, proxyHere = 0;
		for (Entity e : level.m_8583_())
			if (e instanceof LivingEntity le && ErosionAffix.isInfected(le)) {
				infectedHere++;
				if (le.getPersistentData().m_128471_(ErosionCore.TAG_PROXY)) proxyHere++;
			}
		// Copied into finals because the message lambda can only capture effectively final locals.
		final int iH = infectedHere, pH = proxyHere;
		src.m_288197_(() -> Component.m_237113_(String.format(
				"§7[侵蚀] 值 %.1f/1000 · 和平：%s · 代行者配置 %d 条 · 本维度感染者 %d（其中代行者 %d）",
				d.erosion, d.peace ? "开" : "关", PROXIES.size(), iH, pH)), false);
		return 1;
	}

	/** /erosion peace off：手动解除平息并清零侵蚀度 */
	private static int peaceOff(CommandSourceStack src) {
		ServerLevel level = src.m_81372_();
		ErosionCore.Data d = ErosionCore.data(level);
		// Returns 0 with a note when peace is not on; nothing is changed or synced.
		if (!d.peace) {
			src.m_288197_(() -> Component.m_237113_("§7侵蚀早已在蔓延。"), false);
			return 0;
		}
		d.peace = false;
		// Erosion restarts from zero when peace ends, not from the value it had before.
		d.erosion = 0;
		d.m_77762_();
		ErosionNetwork.syncAll(level.m_7654_());
		level.m_7654_().m_6846_().m_240416_(Component.m_237113_(peaceOffMessage), false);
		return 1;
	}

	/** 侵蚀度与感染者/代行者名牌信息的同步包。 */
	public static final class ErosionNetwork {
		/**
		 * Both accept predicates need an exact match with "1", so a peer with any other version
		 * string is refused.
		 */
		private static final String VERSION = "1";
		private static final net.minecraftforge.network.simple.SimpleChannel CHANNEL =
				net.minecraftforge.network.NetworkRegistry.newSimpleChannel(
						new ResourceLocation(MOD_ID, "sync"), () -> VERSION, VERSION::equals, VERSION::equals);

		public static void init() {
			// The discriminators 0 and 1 must be the same on client and server.
			CHANNEL.registerMessage(0, Sync.class, Sync::encode, Sync::decode, Sync::handle);
			CHANNEL.registerMessage(1, Info.class, Info::encode, Info::decode, Info::handle);
		}

		public static void syncTo(ServerPlayer player) {
			if (player == null) return;
			CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
					new Sync(ErosionCore.data((ServerLevel) player.m_9236_()).erosion));
		}

		public static void syncAll(MinecraftServer server) {
			if (server == null) return;
			// Built once and shared by every send. The value comes from the Data of the server's
			// m_129783_() level, whatever level triggered the sync.
			Sync msg = new Sync(ErosionCore.data(server.m_129783_()).erosion);
			for (ServerPlayer p : server.m_6846_().m_11314_()) // 以主世界的数据同步给所有玩家
				CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> p), msg);
		}

		/** 感染者/代行者名牌信息 */
		public static void broadcastInfo(ServerLevel level, LivingEntity e, int tier, boolean proxy, String affixes, String name) {
			// Sent to the players in the same dimension as level.
			CHANNEL.send(net.minecraftforge.network.PacketDistributor.DIMENSION.with(level::m_46472_),
					new Info(e.m_19879_(), e.m_20148_(), tier, proxy, affixes, name));
		}

		/** 清除名牌标记 */
		public static void clearInfo(ServerLevel level, LivingEntity e) {
			CHANNEL.send(net.minecraftforge.network.PacketDistributor.DIMENSION.with(level::m_46472_),
					new Info(e.m_19879_(), e.m_20148_(), 0, false, "", ""));
		}

		/** 向玩家补发一个带标记实体的名牌信息（无标记则跳过） */
		public static void syncInfoTo(ServerPlayer player, LivingEntity e) {
			var tag = e.getPersistentData();
			int tier = tag.m_128451_(ErosionCore.TAG_TIER);
			// An entity without a positive tier tag is treated as unmarked and nothing is sent.
			if (tier <= 0) return;
			CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
					new Info(e.m_19879_(), e.m_20148_(), tier, tag.m_128471_(ErosionCore.TAG_PROXY),
							tag.m_128461_(ErosionCore.TAG_AFFIX), tag.m_128461_(ErosionCore.TAG_NAME)));
		}

		public record Sync(double erosion) {
			/**
			 * A single double; decode must read exactly what encode writes.
			 */
			public void encode(FriendlyByteBuf buf) { buf.writeDouble(erosion); }
			public static Sync decode(FriendlyByteBuf buf) { return new Sync(buf.readDouble()); }
			public void handle(Supplier<NetworkEvent.Context> ctx) {
				NetworkEvent.Context c = ctx.get();
				// The value is stored in ErosionHud.VALUE inside enqueueWork, not directly on the
				// thread that handled the packet.
				c.enqueueWork(() -> ErosionHud.VALUE = erosion);
				c.setPacketHandled(true);
			}
		}

		public record Info(int entityId, java.util.UUID uuid, int tier, boolean proxy, String affixes, String name) {
			public void encode(FriendlyByteBuf buf) {
				// The field order is int, UUID, int, boolean, string, string, and decode reads
				// them in the same order.
				buf.writeInt(entityId); buf.m_130077_(uuid); buf.writeInt(tier); buf.writeBoolean(proxy);
				buf.m_130070_(affixes); buf.m_130070_(name);
			}
			public static Info decode(FriendlyByteBuf buf) {
				return new Info(buf.readInt(), buf.m_130259_(), buf.readInt(), buf.readBoolean(),
						buf.m_130277_(), buf.m_130277_());
			}
			public void handle(Supplier<NetworkEvent.Context> ctx) {
				NetworkEvent.Context c = ctx.get();
				// The cache is tied to the client level before the entry goes in, so the first frame in
				// a newly joined level does not clear what login resent.
				c.enqueueWork(() -> {
					// Reads the client's current level through Minecraft.m_91087_().
					ErosionClientState.ensureLevel(net.minecraft.client.Minecraft.m_91087_().f_91073_);
					ErosionClientState.accept(new ErosionClientState.Info(entityId, uuid, tier, proxy, affixes, name));
				});
				c.setPacketHandled(true);
			}
		}
	}

	/**
	 * 维系之星：使用后侵蚀度清零并进入和平，清除所有维度的感染者标记并广播消息；非创造模式消耗一个。
	 */
	public static class SustainStarItem extends Item {
		public SustainStarItem(Properties props) {
			super(props);
		}

		@Override
		public InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player,
				InteractionHand hand) {
			// The stack in the hand that used the item, returned in both branches.
			ItemStack stack = player.m_21120_(hand);
			// Only the server side changes state; the client gets the other result with the stack
			// unchanged.
			if (level instanceof ServerLevel sl) {
				ErosionCore.Data d = ErosionCore.data(sl);
				// If peace is already on, nothing changes, but the star below is still used up.
				if (!d.peace) {
					d.peace = true;
					d.erosion = 0;
					d.m_77762_();
					// Every level of the server is stripped, not only the one the item was used
					// in.
					for (ServerLevel other : sl.m_7654_().m_129785_())
						ErosionCore.stripAll(other);
					ErosionNetwork.syncAll(sl.m_7654_());
					sl.m_7654_().m_6846_().m_240416_(Component.m_237113_(peaceMessage), false);
				}
				// One item is taken unless the player's f_35937_ ability flag is set.
				if (!player.m_150110_().f_35937_) stack.m_41774_(1);
				return InteractionResultHolder.m_19090_(stack);
			}
			return InteractionResultHolder.m_19098_(stack);
		}
	}
}
