// Stand-in host: loads the mod as NeoForge does for a singleplayer game and plays the game's part, one action a line.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class Host {
	private static final BlockPos SPAWN = new BlockPos(0, 64, 0);
	private static final Map<String, Tool> TOOLS = Map.of(
		"minecraft:iron_pickaxe", new Tool(BlockTags.create(ResourceLocation.parse("minecraft:mineable/pickaxe"))),
		"minecraft:iron_axe", new Tool(BlockTags.create(ResourceLocation.parse("minecraft:mineable/axe"))));
	private static Host current;
	private final StringBuilder out = new StringBuilder();
	private final IEventBus modBus = BusBuilder.builder().build();
	private final ModContainer container;
	private final List<KeyMapping> keyMappings = new ArrayList<>();
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private final ServerLevel level = new ServerLevel();
	private final Minecraft minecraft = new Minecraft();
	private ServerPlayer serverPlayer;
	private int permissionLevel = 4;
	private BlockPos lookTarget;

	public Host(Path gameDir) throws Exception {
		current = this;
		NeoForge.EVENT_BUS = BusBuilder.builder().build();
		PayloadRegistrar.REGISTERED.clear();
		URL modsToml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
		List<Config> mods = new TomlParser().parse(modsToml).get("mods");
		String modId = mods.get(0).get("modId");
		container = new ModContainer(modId, Files.createDirectories(gameDir.resolve("config")));

		Path classes = Path.of(modsToml.toURI()).getParent().getParent();
		Class<?> modClass = null;
		List<Class<?>> subscribers = new ArrayList<>();
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
				String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
				Class<?> type = Class.forName(name, false, Host.class.getClassLoader());
				if (type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
					modClass = type;
				EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
				if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT))
					subscribers.add(type);
			}
		}
		Constructor<?> constructor = modClass.getConstructors()[0];
		constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
			.map(p -> p == IEventBus.class ? modBus : p == ModContainer.class ? container : Dist.CLIENT).toArray());
		for (Class<?> type : subscribers)
			(type.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);

		modBus.post(new FMLCommonSetupEvent());
		modBus.post(new RegisterKeyMappingsEvent(keyMappings));
		modBus.post(new RegisterPayloadHandlersEvent());
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
		minecraft.level = level;
		newPlayers();
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
	}

	public static void print(String text) {
		current.out.append(text).append('\n');
	}

	public static ServerPlayer serverPlayer() {
		return current.serverPlayer;
	}

	public String run(String line) {
		out.setLength(0);
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
				case "op" -> permissionLevel = Integer.parseInt(words[1]);
				case "suggest" -> dispatcher.getCompletionSuggestions(line.substring(line.indexOf(' ') + 1).replaceFirst("^/", ""), source()).forEach(Host::print);
				case "fill" -> fill(pos(words, 1), pos(words, 4), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(words[7])).defaultBlockState());
				case "hold" -> hold(words);
				// Every registered key goes down or up together, and each press counts one click,
				// where the game handles each key on its own.
				case "key" -> keyMappings.forEach(key -> {
					key.setDown(words[1].equals("down"));
					if (key.isDown())
						key.click();
				});
				case "look" -> lookTarget = words[1].equals("none") ? null : pos(words, 1);
				case "break" -> breakBlock(pos(words, 1));
				case "tick" -> {
					for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--)
						tick();
				}
				case "show" -> show();
				case "die", "leave-end" -> respawn(words[0].equals("die"));
				case "dimension" -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(serverPlayer));
				case "relog" -> relog();
				case "config" -> print(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(minecraft, null).toString());
				default -> {
					if (!line.startsWith("/"))
						throw new IllegalArgumentException("Unknown action: " + words[0]);
					print("result " + dispatcher.execute(line.trim().substring(1), source()));
				}
			}
		} catch (RuntimeException e) {
			print("error: " + e.getMessage());
		}
		return out.toString();
	}

	private CommandSourceStack source() {
		return new CommandSourceStack(level, permissionLevel);
	}

	private static BlockPos pos(String[] words, int from) {
		return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	private void fill(BlockPos from, BlockPos to, BlockState state) {
		for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
			for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++)
				for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++)
					level.setBlock(new BlockPos(x, y, z), state);
	}

	private void hold(String[] words) {
		ResourceLocation id = ResourceLocation.parse(words[1]);
		Tool tool = TOOLS.get(id.toString());
		ItemStack stack = new ItemStack(id, tool == null ? 0 : 250, tool);
		if (words.length > 2)
			stack.setDamageValue(Integer.parseInt(words[2]));
		// Both players hold the one stack object, where the game keeps a copy on each side, so
		// wear on the server shows on the client at once.
		serverPlayer.mainHand = minecraft.player.mainHand = stack;
	}

	// The player's own break: the event, then the block's drop, its removal and one point of wear.
	private void breakBlock(BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, serverPlayer)).isCanceled())
			return;
		ItemStack tool = serverPlayer.getMainHandItem();
		level.removeBlock(pos, false);
		Block.getDrops(state, level, pos, null, serverPlayer, tool).forEach(drop -> Block.popResource(level, pos, drop));
		state.getBlock().popExperience(level, pos, state.getBlock().getExpDrop(state, level, pos, null, serverPlayer, tool));
		tool.hurtAndBreak(1, serverPlayer, Player.EquipmentSlot.MAINHAND);
	}

	private void tick() {
		// Only the Post phases are posted, server before client, where the game also posts Pre
		// phases.
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
		// The crosshair hits the looked-at block whenever it is not air, at any distance, with no
		// ray test as in Minecraft.
		boolean hit = lookTarget != null && level.getBlockState(lookTarget) != Level.AIR;
		minecraft.hitResult = hit ? new BlockHitResult(lookTarget) : new HitResult(HitResult.Type.MISS);
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		// Lines are cleared before the render stages, so show prints only this tick's frame; one
		// frame is drawn per tick.
		minecraft.renderBuffers().bufferSource().drawnLines.clear();
		for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values())
			NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack()));
	}

	private void show() {
		level.blocks.entrySet().stream()
			.sorted(Map.Entry.comparingByKey(Comparator.comparingInt(BlockPos::getY).thenComparingInt(BlockPos::getX).thenComparingInt(BlockPos::getZ)))
			.forEach(block -> print("block " + block.getKey() + " " + block.getValue().getBlock()));
		level.dropped.forEach(Host::print);
		print("held " + serverPlayer.getMainHandItem());
		print("server player " + saveAttachments(serverPlayer).values());
		print("client player " + saveAttachments(minecraft.player).values());
		minecraft.renderBuffers().bufferSource().drawnLines.forEach(line -> print("line " + line));
	}

	@SuppressWarnings("unchecked")
	private static Map<AttachmentType<?>, CompoundTag> saveAttachments(Entity entity) {
		Map<AttachmentType<?>, CompoundTag> saved = new LinkedHashMap<>();
		entity.attachments.forEach((type, value) -> {
			if (value instanceof INBTSerializable<?> serializable)
				saved.put(type, ((INBTSerializable<CompoundTag>) serializable).serializeNBT(RegistryAccess.BUILT_IN));
		});
		return saved;
	}

	private void newPlayers() {
		ItemStack held = serverPlayer == null ? ItemStack.EMPTY : serverPlayer.mainHand;
		serverPlayer = new ServerPlayer(level, SPAWN);
		minecraft.player = new Player(level, SPAWN);
		serverPlayer.mainHand = minecraft.player.mainHand = held;
	}

	private void respawn(boolean death) {
		ServerPlayer original = serverPlayer;
		newPlayers();
		NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(serverPlayer, original, death));
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(serverPlayer));
	}

	@SuppressWarnings("unchecked")
	private void relog() {
		Map<AttachmentType<?>, CompoundTag> saved = saveAttachments(serverPlayer);
		newPlayers();
		saved.forEach((type, tag) -> {
			Object value = type.create();
			((INBTSerializable<CompoundTag>) value).deserializeNBT(RegistryAccess.BUILT_IN, tag);
			serverPlayer.attachments.put(type, value);
		});
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
	}

	public static void main(String[] args) throws Exception {
		Host host = new Host(Path.of(""));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); )
			System.out.print(host.run(line));
	}
}
