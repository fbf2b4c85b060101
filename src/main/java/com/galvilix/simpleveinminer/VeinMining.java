/*
 * Breaks, on the server, the connected same-kind blocks around a block the player breaks with a
 * suitable tool while vein-mining is on. onBlockBreak checks the tool, the player's flag and the
 * block lists, then collects the vein with collectVeinByRing, grouped into rings by distance. It
 * charges durability for every block up front and schedules one delayed task per ring, nearest
 * first. Each task removes its blocks and spawns their drops, experience, particles and sound,
 * with IS_PROPAGATING set during each break.
 */
package com.galvilix.simpleveinminer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber
public class VeinMining {

	/**
	 * The same 26-neighbour cube as the client highlight, so diagonal contact joins blocks into
	 * one vein.
	 */
	private static final int[][] OFFSETS = buildOffsets();

	private static int[][] buildOffsets() {
		int[][] offsets = new int[26][3];
		int idx = 0;
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				for (int dz = -1; dz <= 1; dz++)
					if (dx != 0 || dy != 0 || dz != 0)
						offsets[idx++] = new int[]{dx, dy, dz};
		return offsets;
	}

	// Set while vein-mined blocks are being broken so that nested break events are ignored
	private static final ThreadLocal<Boolean> IS_PROPAGATING = ThreadLocal.withInitial(() -> false);

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		// Break events that arrive while a scheduled task is breaking vein blocks on this thread
		// are ignored here.
		if (IS_PROPAGATING.get()) return;

		Player player = event.getPlayer();
		if (player == null) return;

		if (!(player instanceof ServerPlayer serverPlayer)) return;
		if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

		BlockState brokenState = event.getState();
		BlockPos origin = event.getPos();
		ItemStack tool = serverPlayer.getMainHandItem();
		if (!tool.isCorrectToolForDrops(brokenState)) return;
		if (!player.getData(SimpleVeinMinerNetwork.PLAYER_VARIABLES).veinmining) return;
		if (!isVeinMineable(brokenState)) return;

		// Unlike the client, this limit excludes origin: a maximum of 250 with damage 240 allows 8
		// extra blocks. A limit of zero or less yields no rings.
		int veinLimit = Math.min(tool.getMaxDamage() - tool.getDamageValue() - 2, SimpleVeinMinerConfig.MAX_BLOCKS.get());

		Map<Integer, List<BlockPos>> rings = collectVeinByRing(serverLevel, origin, brokenState, tool, veinLimit);
		if (rings.isEmpty()) return;

		int totalBlocks = rings.values().stream().mapToInt(List::size).sum();
		// Copied before the damage, so drops and experience are computed with the tool as it was
		// before hurtAndBreak.
		ItemStack toolSnapshot = tool.copy();
		tool.hurtAndBreak(totalBlocks, serverPlayer, player.getEquipmentSlotForItem(tool));

		int ringIndex = 0;
		for (Map.Entry<Integer, List<BlockPos>> entry : rings.entrySet()) {
			List<BlockPos> ring = entry.getValue();
			// Pitch rises by 0.15 per ring entry starting at 0.7, and from index 9 on it is capped
			// at 2.0.
			float pitch = Math.min(0.7f + ringIndex * 0.15f, 2.0f);

			// Ring n waits (n + 1) times BREAK_INTERVAL, so an interval of 2 gives delays of 2, 4,
			// 6 and so on.
			SimpleVeinMinerMod.scheduleWork(
				(ringIndex + 1) * SimpleVeinMinerConfig.BREAK_INTERVAL.get(),
				() -> {
					for (BlockPos pos : ring) {
						BlockState currentState = serverLevel.getBlockState(pos);
						// The world may have changed before this runs, so positions that no longer
						// hold the broken block are skipped.
						if (currentState.getBlock() != brokenState.getBlock()) continue;

						IS_PROPAGATING.set(true);
						try {
							// Drops are computed before removal, while the block and its block
							// entity still exist. As with any break in creative mode, there are none.
							List<ItemStack> drops = serverPlayer.isCreative() ? List.of() : Block.getDrops(
								currentState, serverLevel, pos,
								serverLevel.getBlockEntity(pos),
								serverPlayer, toolSnapshot);

							serverLevel.removeBlock(pos, false);

							currentState.getBlock().popExperience(serverLevel,
								SimpleVeinMinerConfig.TELEPORT_XP.get() ? origin : pos,
								serverPlayer.isCreative() ? 0 : currentState.getBlock().getExpDrop(currentState, serverLevel, pos,
									serverLevel.getBlockEntity(pos), serverPlayer, toolSnapshot));

							drops.forEach(drop -> Block.popResource(serverLevel,
								SimpleVeinMinerConfig.TELEPORT_DROPS.get() ? origin : pos, drop));

							serverLevel.sendParticles(
								new BlockParticleOption(ParticleTypes.BLOCK, currentState),
								pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
								12, 0.3, 0.3, 0.3, 0.0);

							SoundType sounds = currentState.getSoundType();
							serverLevel.playSound(null, pos, sounds.getBreakSound(),
								SoundSource.BLOCKS, sounds.getVolume(), pitch);
						} finally {
							IS_PROPAGATING.set(false);
						}
					}
				});
			ringIndex++;
		}
	}

	private static boolean isVeinMineable(BlockState state) {
		if (SimpleVeinMinerConfig.VEINMINE_EVERYTHING.get()) return true;

		for (String tag : SimpleVeinMinerConfig.VEINMINEABLE_TAGS.get()) {
			ResourceLocation rl = ResourceLocation.tryParse(tag);
			if (rl != null && state.is(BlockTags.create(rl))) return true;
		}

		for (String blockId : SimpleVeinMinerConfig.VEINMINEABLE_BLOCKS.get()) {
			ResourceLocation rl = ResourceLocation.tryParse(blockId);
			if (rl != null && state.is(BuiltInRegistries.BLOCK.get(rl))) return true;
		}

		return false;
	}

	/**
	 * Origin is polled first but never collected, so it does not count against limit. The loop
	 * stops once limit blocks are collected, even if the queue still holds more.
	 */
	private static Map<Integer, List<BlockPos>> collectVeinByRing(
			ServerLevel world, BlockPos origin, BlockState targetState, ItemStack tool, int limit) {

		Block targetBlock = targetState.getBlock();
		List<BlockPos> collected = new ArrayList<>();
		Set<BlockPos> visited = new HashSet<>();
		Queue<BlockPos> queue = new ArrayDeque<>();

		visited.add(origin);
		queue.add(origin);

		while (!queue.isEmpty() && collected.size() < limit) {
			BlockPos current = queue.poll();

			if (!current.equals(origin)) {
				collected.add(current);
			}

			for (int[] offset : OFFSETS) {
				BlockPos neighbour = current.offset(offset[0], offset[1], offset[2]);
				if (visited.contains(neighbour)) continue;
				visited.add(neighbour);

				BlockState neighbourState = world.getBlockState(neighbour);
				if (neighbourState.getBlock() == targetBlock) {
					queue.add(neighbour);
				}
			}
		}

		// Group blocks into rings by Chebyshev distance from the origin
		collected.sort(Comparator.comparingInt(pos -> chebyshev(pos, origin)));

		// Sorting makes distances arrive in ascending order, and the LinkedHashMap keeps that
		// order, so ring 1 comes first. For example, with origin (0,0,0), the block at (2,1,0)
		// lands in ring 2.
		Map<Integer, List<BlockPos>> rings = new LinkedHashMap<>();
		for (BlockPos pos : collected) {
			int dist = chebyshev(pos, origin);
			rings.computeIfAbsent(dist, k -> new ArrayList<>()).add(pos);
		}

		return rings;
	}

	private static int chebyshev(BlockPos a, BlockPos b) {
		return Math.max(Math.abs(a.getX() - b.getX()),
			   Math.max(Math.abs(a.getY() - b.getY()),
						Math.abs(a.getZ() - b.getZ())));
	}
}
