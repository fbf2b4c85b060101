/*
 * Tracks one per-player flag, whether the vein-mine key is held, and keeps it in step between
 * client and server. On the client a key mapping reacts to press and release transitions by
 * setting the local flag at once and sending a VeinmineKeyPacket; the server handler updates its
 * attached PlayerVariables and echoes the full state back in a PlayerVariablesSyncPacket, which
 * the client copies into its own attachment. Game-bus handlers resend the state on login, respawn
 * and dimension change, and carry it across a player clone only when the clone is not caused by
 * death.
 */
package com.galvilix.simpleveinminer;

import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.lwjgl.glfw.GLFW;

public class SimpleVeinMinerNetwork {

	public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
		DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, SimpleVeinMinerMod.MODID);

	/**
	 * Adds both payload types to the mod's message map during common setup; the mod class
	 * registers whatever that map holds when payload registration happens.
	 */
	@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
	public static class ModBusHandler {
		@SubscribeEvent
		public static void init(final FMLCommonSetupEvent event) {
			SimpleVeinMinerMod.addNetworkMessage(
				VeinmineKeyPacket.TYPE,
				VeinmineKeyPacket.STREAM_CODEC,
				VeinmineKeyPacket::handle
			);

			SimpleVeinMinerMod.addNetworkMessage(
				PlayerVariablesSyncPacket.TYPE,
				PlayerVariablesSyncPacket.STREAM_CODEC,
				PlayerVariablesSyncPacket::handle
			);
		}
	}

	@EventBusSubscriber
	public static class ForgeBusHandler {

		@SubscribeEvent
		public static void onPlayerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
			// Only server players are synced, since syncTo sends only to a ServerPlayer.
			if (event.getEntity() instanceof ServerPlayer player) {
				player.getData(SimpleVeinMinerNetwork.PLAYER_VARIABLES).syncTo(player);
			}
		}

		@SubscribeEvent
		public static void onPlayerRespawned(final PlayerEvent.PlayerRespawnEvent event) {
			if (event.getEntity() instanceof ServerPlayer player) {
				player.getData(SimpleVeinMinerNetwork.PLAYER_VARIABLES).syncTo(player);
			}
		}

		@SubscribeEvent
		public static void onPlayerChangedDimension(final PlayerEvent.PlayerChangedDimensionEvent event) {
			if (event.getEntity() instanceof ServerPlayer player) {
				player.getData(SimpleVeinMinerNetwork.PLAYER_VARIABLES).syncTo(player);
			}
		}

		@SubscribeEvent
		public static void onPlayerClone(final PlayerEvent.Clone event) {
			// A clone after death starts with the default false flag; for any other clone the
			// previous flag is carried over.
			PlayerVariables original = event.getOriginal().getData(SimpleVeinMinerNetwork.PLAYER_VARIABLES);
			PlayerVariables clone = new PlayerVariables();
			if (!event.isWasDeath()) {
				clone.veinmining = original.veinmining;
			}
			event.getEntity().setData(SimpleVeinMinerNetwork.PLAYER_VARIABLES, clone);
		}
	}

	// --------------------
	// Attachments
	// --------------------

	public static class PlayerVariables implements INBTSerializable<CompoundTag> {
		/**
		 * The only state attached to each player: true while the vein-mine key is reported held.
		 */
		public boolean veinmining = false;

		/**
		 * Stored under the key "veinmining"; deserializeNBT reads the same key, and a missing key
		 * reads back as false.
		 */
		@Override
		public CompoundTag serializeNBT(HolderLookup.Provider provider) {
			CompoundTag nbt = new CompoundTag();
			nbt.putBoolean("veinmining", this.veinmining);
			return nbt;
		}

		@Override
		public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
			this.veinmining = nbt.getBoolean("veinmining");
		}

		/**
		 * Sends only when called on a server player; on any other entity, including the
		 * client-side player, it does nothing.
		 */
		public void syncTo(Entity entity) {
			if (entity instanceof ServerPlayer player) {
				PacketDistributor.sendToPlayer(player, new PlayerVariablesSyncPacket(this));
			}
		}
	}

	/**
	 * Each player gets a fresh PlayerVariables on first access, and the serializable attachment is
	 * saved and loaded through serializeNBT and deserializeNBT.
	 */
	public static final Supplier<AttachmentType<PlayerVariables>> PLAYER_VARIABLES =
		ATTACHMENT_TYPES.register("player_variables", () -> AttachmentType.serializable(() -> new PlayerVariables()).build());

	@EventBusSubscriber(Dist.CLIENT)
	public static class ClientTickHandler {
		@SubscribeEvent
		public static void onClientTick(ClientTickEvent.Post event) {
			// While no screen is open, queued clicks on the key are drained every tick so they do
			// not pile up; the flag itself follows setDown, not clicks.
			if (Minecraft.getInstance().screen == null)
				KeyRegistrar.VEINMINE.consumeClick();
		}
	}

	@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class KeyRegistrar {

		/**
		 * Anonymous subclass that hooks setDown, where the held state changes, instead of polling
		 * the key each tick.
		 */
		public static final KeyMapping VEINMINE = new KeyMapping(
			"key.simple_vein_miner.veinmine",
			GLFW.GLFW_KEY_LEFT_SHIFT,
			"key.categories.simple_vein_miner"
		) {
			private boolean wasDown = false;
			private long pressTime = 0;

			@Override
			public void setDown(boolean isDown) {
				super.setDown(isDown);
				// setDown can be called repeatedly with the same state; wasDown filters those so
				// packets go out only on a change from up to down or from down to up.
				if (this.wasDown == isDown)
					return;

				if (isDown) {
					this.pressTime = System.currentTimeMillis();
					// The client flag is set right away instead of waiting for the server's echo,
					// so local code sees the key as held at once.
					PacketDistributor.sendToServer(new VeinmineKeyPacket(VeinmineKeyPacket.PRESS, 0));
					if (Minecraft.getInstance().player != null)
						Minecraft.getInstance().player.getData(PLAYER_VARIABLES).veinmining = true;

				} else {
					// The release carries how long the key was held: pressed at 1000 ms and
					// released at 1350 ms gives 350.
					PacketDistributor.sendToServer(new VeinmineKeyPacket(VeinmineKeyPacket.RELEASE, (int) (System.currentTimeMillis() - this.pressTime)));
					if (Minecraft.getInstance().player != null)
						Minecraft.getInstance().player.getData(PLAYER_VARIABLES).veinmining = false;
				}

				// Updated last, after the packet is sent, so the next call compares against this
				// state.
				this.wasDown = isDown;
			}
		};

		@SubscribeEvent
		public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
			event.register(VEINMINE);
		}
	}

	public record VeinmineKeyPacket(int eventType, int pressedMs) implements CustomPacketPayload {
		/**
		 * The event types sent from the key mapping's setDown.
		 */
		public static final int PRESS = 0;
		public static final int RELEASE = 1;

		public static final CustomPacketPayload.Type<VeinmineKeyPacket> TYPE =
			new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SimpleVeinMinerMod.MODID, "key_veinmine"));

		/**
		 * Two ints in fixed order, eventType then pressedMs; the decoder must read them back in
		 * that same order.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, VeinmineKeyPacket> STREAM_CODEC = StreamCodec.of(
			(buf, msg) -> { buf.writeInt(msg.eventType); buf.writeInt(msg.pressedMs); },
			buf -> new VeinmineKeyPacket(buf.readInt(), buf.readInt())
		);

		@Override
		public CustomPacketPayload.Type<VeinmineKeyPacket> type() { return TYPE; }

		public static void handle(VeinmineKeyPacket message, IPayloadContext context) {
			// The payload is registered both ways, so packets arriving in the client-bound
			// direction are dropped here.
			if (context.flow() != PacketFlow.SERVERBOUND)
				return;

			// enqueueWork runs the update on the main game thread, where the player's attachment
			// is read and changed.
			context.enqueueWork(() -> {
				final Entity entity = context.player();
				// A player whose own chunk is not loaded is ignored, and nothing is synced back.
				if (entity == null || !entity.level().hasChunkAt(entity.blockPosition()))
					return;

				PlayerVariables variables = entity.getData(PLAYER_VARIABLES);
				// An eventType other than PRESS or RELEASE leaves the flag unchanged but still
				// triggers the sync below.
				if (message.eventType == PRESS)
					variables.veinmining = true;
				else if (message.eventType == RELEASE)
					variables.veinmining = false;

				// The server echoes its state even when it did not change, so the client ends up
				// matching the server.
				variables.syncTo(entity);

			}).exceptionally(e -> {
				// Any exception in the queued work disconnects the sender, using the exception
				// message as the reason.
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	public record PlayerVariablesSyncPacket(PlayerVariables data) implements CustomPacketPayload {

		public static final CustomPacketPayload.Type<PlayerVariablesSyncPacket> TYPE =
			new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SimpleVeinMinerMod.MODID, "player_variables_sync"));

		/**
		 * The payload travels as the NBT form of PlayerVariables, so a new field only needs
		 * support in serializeNBT and deserializeNBT.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, PlayerVariablesSyncPacket> STREAM_CODEC = StreamCodec.of(
			(buf, msg) -> buf.writeNbt(msg.data.serializeNBT(buf.registryAccess())),
			buf -> {
				PlayerVariables vars = new PlayerVariables();
				vars.deserializeNBT(buf.registryAccess(), buf.readNbt());
				return new PlayerVariablesSyncPacket(vars);
			}
		);

		@Override
		public CustomPacketPayload.Type<PlayerVariablesSyncPacket> type() { return TYPE; }

		public static void handle(PlayerVariablesSyncPacket message, IPayloadContext context) {
			// Only server-to-client packets are applied on receipt.
			if (context.flow() != PacketFlow.CLIENTBOUND || message.data == null)
				return;

			context.enqueueWork(() -> {
				PlayerVariables vars = context.player().getData(PLAYER_VARIABLES);
				// The attached instance is updated in place through an NBT round trip rather than
				// replaced by message.data, so references already held to it stay current.
				vars.deserializeNBT(context.player().registryAccess(), message.data.serializeNBT(context.player().registryAccess()));

			}).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}
}
