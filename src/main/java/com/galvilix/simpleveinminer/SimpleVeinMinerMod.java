/*
 * Entry point that wires the mod into its event buses, registers the config and a config screen,
 * and hosts two shared static services. Packet types are collected into MESSAGES through
 * addNetworkMessage and handed to the payload registrar as bidirectional payloads when the
 * registration event fires, so only entries present at that moment are registered. A tick-based
 * scheduler lets other code queue a Runnable with a delay; each server tick counts the delays down
 * and runs the ones that reach zero.
 */
package com.galvilix.simpleveinminer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(SimpleVeinMinerMod.MODID)
public class SimpleVeinMinerMod {
	public static final Logger LOGGER = LogManager.getLogger(SimpleVeinMinerMod.class);
	public static final String MODID = "simple_vein_miner";

	private record NetworkMessage<T extends CustomPacketPayload>(StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
	}

	private static final Map<CustomPacketPayload.Type<?>, NetworkMessage<?>> MESSAGES = new HashMap<>();

	/**
	 * The map is keyed by payload type, so a second call with the same type replaces the earlier
	 * entry.
	 */
	public static <T extends CustomPacketPayload> void addNetworkMessage(CustomPacketPayload.Type<T> id, StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
		MESSAGES.put(id, new NetworkMessage<>(reader, handler));
	}

	public SimpleVeinMinerMod(IEventBus modEventBus, ModContainer modContainer) {
		// Registering the instance subscribes its @SubscribeEvent methods, such as onServerTick,
		// to the game event bus.
		NeoForge.EVENT_BUS.register(this);
		modEventBus.addListener(this::registerNetworking);
		// The deferred attachment register has to be attached to the mod bus so that
		// PLAYER_VARIABLES is created during registry setup.
		SimpleVeinMinerNetwork.ATTACHMENT_TYPES.register(modEventBus);
		modContainer.registerConfig(ModConfig.Type.COMMON, SimpleVeinMinerConfig.SPEC, MODID + ".toml");

		modContainer.registerExtensionPoint(IConfigScreenFactory.class,
			(IConfigScreenFactory) (minecraft, screen) -> new ConfigurationScreen(modContainer, screen));
	}

	private void registerNetworking(final RegisterPayloadHandlersEvent event) {
		final PayloadRegistrar registrar = event.registrar(MODID);
		// Raw casts drop the wildcards; each entry's codec and handler share one payload type
		// because addNetworkMessage takes both with the same T.
		MESSAGES.forEach((id, msg) -> registrar.playBidirectional((CustomPacketPayload.Type) id, (StreamCodec) msg.reader(), (IPayloadHandler) msg.handler()));
	}

	/**
	 * Records are immutable, so each tick builds a new record with the count lowered by one
	 * instead of changing it.
	 */
	private record ScheduledWork(Runnable action, int ticksRemaining) {}
	/**
	 * A concurrent queue tolerates additions while onServerTick is iterating it.
	 */
	private static final ConcurrentLinkedQueue<ScheduledWork> WORK_QUEUE = new ConcurrentLinkedQueue<>();

	public static void scheduleWork(int delayTicks, Runnable action) {
		WORK_QUEUE.add(new ScheduledWork(action, delayTicks));
	}

	@SubscribeEvent
	public void onServerTick(ServerTickEvent.Post event) {
		List<ScheduledWork> toRun = new ArrayList<>();
		List<ScheduledWork> updated = new ArrayList<>();

		for (ScheduledWork work : WORK_QUEUE) {
			// Example: work scheduled with delay 2 survives the first tick with 1 left and runs on
			// the second; a delay of 0 or 1 runs on the very next tick.
			int remaining = work.ticksRemaining() - 1;
			if (remaining <= 0) {
				toRun.add(work);
			} else {
				updated.add(new ScheduledWork(work.action(), remaining));
			}
		}

		// The queue is rebuilt before any action runs, so work that an action schedules lands in
		// the fresh queue and waits at least until the next tick.
		WORK_QUEUE.clear();
		WORK_QUEUE.addAll(updated);

		toRun.forEach(w -> w.action().run());
	}
}
