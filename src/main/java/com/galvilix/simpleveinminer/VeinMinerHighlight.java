/*
 * Computes and draws, on the client only, a white outline around the group of blocks that a
 * vein-mining break would take. Each client tick, onClientTick checks the config, the player's
 * vein-mining flag, the crosshair target and the held tool, then flood-fills same-block neighbours
 * into highlightedPositions. onRenderLevelStage reads that list once per frame and turns it into
 * line vertices through renderVeinOutline and line. The two handlers share only static fields, and
 * lastTarget, lastState and lastTool hold the inputs of the last search so that an unchanged
 * target is not searched again.
 */
package com.galvilix.simpleveinminer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalDouble;
import java.util.Queue;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(value = Dist.CLIENT)
public class VeinMinerHighlight {

	/**
	 * Result of the last flood fill, origin first. It is written by the tick handler and read by
	 * the render handler, and an empty list means nothing is drawn.
	 */
	private static List<BlockPos> highlightedPositions = new ArrayList<>();
	/**
	 * Lets the tick handler skip the flood fill while the crosshair stays on the same block, with the
	 * same state and held item. It is reset to null whenever the highlight is cleared.
	 */
	private static BlockPos lastTarget = null;
	private static BlockState lastState = null;
	/**
	 * Compared by reference, so a different ItemStack object with identical contents still counts
	 * as a change and triggers a new search.
	 */
	private static ItemStack lastTool = null;

	/**
	 * The 26 offsets of the 3x3x3 cube around a block minus its centre, so blocks touching only at
	 * an edge or corner belong to the same vein.
	 */
	private static final int[][] OFFSETS = buildOffsets();

	private static int[][] buildOffsets() {
		int[][] offsets = new int[26][3];
		int idx = 0;
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				for (int dz = -1; dz <= 1; dz++)
					if (dx != 0 || dy != 0 || dz != 0)
						offsets[idx++] = new int[] { dx, dy, dz };
		return offsets;
	}

	/**
	 * Any failed precondition clears the highlight. Because clear also nulls lastTarget, a later
	 * tick searches again instead of keeping an empty result.
	 */
	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null) {
			clear();
			return;
		}
		if (!SimpleVeinMinerConfig.USE_HIGHLIGHT.get()) {
			clear();
			return;
		}
		if (!minecraft.player.getData(SimpleVeinMinerNetwork.PLAYER_VARIABLES).veinmining) {
			clear();
			return;
		}
		HitResult hit = minecraft.hitResult;
		if (hit == null || hit.getType() != HitResult.Type.BLOCK) {
			clear();
			return;
		}
		BlockPos target = ((BlockHitResult) hit).getBlockPos();
		BlockState targetState = minecraft.level.getBlockState(target);
		ItemStack tool = minecraft.player.getMainHandItem();
		// Same block, state and held item as the last tick, so the current highlight is kept without
		// searching again.
		if (target.equals(lastTarget) && targetState == lastState && tool == lastTool) return;
		lastTarget = target;
		lastState = targetState;
		lastTool = tool;

		// A held item with no tool component, or one not correct for drops on this block, shows no
		// highlight.
		Tool toolComponent = tool.get(DataComponents.TOOL);
		if (toolComponent == null || !toolComponent.isCorrectForDrops(targetState)) {
			clear();
			return;
		}
		if (!isVeinMineable(targetState)) {
			clear();
			return;
		}
		// Replaces the list instead of filling it in place, so the render handler never sees a
		// partial result.
		highlightedPositions = collectVein(minecraft, target, targetState, tool);
	}

	@SubscribeEvent
	public static void onRenderLevelStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
		if (highlightedPositions.isEmpty()) return;

		Minecraft minecraft = Minecraft.getInstance();
		PoseStack poseStack = event.getPoseStack();
		// Vertices are placed relative to the camera, so each block's world coordinates are
		// shifted by the camera position.
		double camX = minecraft.gameRenderer.getMainCamera().getPosition().x;
		double camY = minecraft.gameRenderer.getMainCamera().getPosition().y;
		double camZ = minecraft.gameRenderer.getMainCamera().getPosition().z;

		// Depth testing is off so the outline shows through blocks in front of it. endBatch
		// flushes the buffered lines, so it must run before the depth test is turned back on.
		RenderSystem.disableDepthTest();
		RenderSystem.enableBlend();
		VertexConsumer buffer = Minecraft.getInstance().renderBuffers().bufferSource().getBuffer(HIGHLIGHT_RENDER_TYPE);
		renderVeinOutline(poseStack, buffer, highlightedPositions, camX, camY, camZ);
		Minecraft.getInstance().renderBuffers().bufferSource().endBatch(HIGHLIGHT_RENDER_TYPE);
		RenderSystem.enableDepthTest();
		RenderSystem.disableBlend();
	}

	/**
	 * A line-mode render type with 2.0-wide lines, translucent blending, colour-only writes, no
	 * culling and no depth test. Its vertex format needs position, colour and normal, which line
	 * supplies.
	 */
	private static final RenderType HIGHLIGHT_RENDER_TYPE = RenderType.create("vein_highlight",
			DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 256, false, false,
			RenderType.CompositeState.builder()
					.setShaderState(RenderType.RENDERTYPE_LINES_SHADER)
					.setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(2.0)))
					.setLayeringState(RenderStateShard.VIEW_OFFSET_Z_LAYERING)
					.setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
					.setOutputState(RenderStateShard.ITEM_ENTITY_TARGET)
					.setWriteMaskState(RenderStateShard.COLOR_WRITE)
					.setCullState(RenderStateShard.NO_CULL)
					.setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
					.createCompositeState(false));

	/**
	 * Only lastTarget is reset. That alone makes the cache test in onClientTick fail, so lastState
	 * and lastTool may keep stale values.
	 */
	private static void clear() {
		highlightedPositions.clear();
		lastTarget = null;
	}

	/**
	 * A block qualifies if vein-mine-everything is on, if it has any configured tag, or if it is
	 * any configured block. Entries that tryParse rejects are skipped.
	 */
	private static boolean isVeinMineable(BlockState state) {
		if (SimpleVeinMinerConfig.VEINMINE_EVERYTHING.get()) return true;
		for (String tag : SimpleVeinMinerConfig.VEINMINEABLE_TAGS.get()) {
			ResourceLocation rl = ResourceLocation.tryParse(tag);
			if (rl != null && state.is(BlockTags.create(rl))) return true;
		}
		for (String blockId : SimpleVeinMinerConfig.VEINMINEABLE_BLOCKS.get()) {
			ResourceLocation rl = ResourceLocation.tryParse(blockId);
			if (rl != null) {
				Block block = BuiltInRegistries.BLOCK.get(rl);
				if (block != null && state.is(block)) return true;
			}
		}
		return false;
	}

	/**
	 * A breadth-first fill from origin over positions holding the same Block. Origin is part of
	 * the result and counts against the limit, which is the smaller of MAX_BLOCKS and remaining
	 * durability minus 2. For example, a maximum of 250 with damage 240 gives 8, so with a cap of
	 * 64 at most 8 positions are returned.
	 */
	private static List<BlockPos> collectVein(Minecraft minecraft, BlockPos origin, BlockState targetState, ItemStack tool) {
		Block targetBlock = targetState.getBlock();
		int durabilityLimit = tool.getMaxDamage() - tool.getDamageValue() - 2;
		int limit = Math.min(SimpleVeinMinerConfig.MAX_BLOCKS.get(), durabilityLimit);
		if (limit <= 0) return new ArrayList<>();

		List<BlockPos> result = new ArrayList<>();
		result.add(origin);
		Set<BlockPos> visited = new HashSet<>();
		Queue<BlockPos> queue = new ArrayDeque<>();
		visited.add(origin);
		queue.add(origin);

		while (!queue.isEmpty() && result.size() < limit) {
			BlockPos current = queue.poll();
			for (int[] offset : OFFSETS) {
				BlockPos neighbour = current.offset(offset[0], offset[1], offset[2]);
				if (visited.contains(neighbour)) continue;
				visited.add(neighbour);
				// Positions are matched by Block, not by exact state. A position that does not
				// match stays in visited, so its state is read only once.
				if (result.size() < limit && minecraft.level.getBlockState(neighbour).getBlock() == targetBlock) {
					result.add(neighbour);
					queue.add(neighbour);
				}
			}
		}
		return result;
	}

	/**
	 * Draws only the outer edges of the union of unit cubes. An edge is drawn when both faces
	 * meeting there are exposed, meaning no listed block lies beyond either face. For two stacked
	 * blocks, the top edges of the lower block and the bottom edges of the upper block are
	 * skipped. Each block still draws its own vertical edge segments, and these join into one tall
	 * line.
	 */
	private static void renderVeinOutline(PoseStack poseStack, VertexConsumer buffer, List<BlockPos> positions,
			double camX, double camY, double camZ) {
		Set<BlockPos> posSet = new HashSet<>(positions);
		for (BlockPos pos : positions) {
			double ox = pos.getX() - camX;
			double oy = pos.getY() - camY;
			double oz = pos.getZ() - camZ;
			boolean px = !posSet.contains(pos.east());
			boolean nx = !posSet.contains(pos.west());
			boolean py = !posSet.contains(pos.above());
			boolean ny = !posSet.contains(pos.below());
			boolean pz = !posSet.contains(pos.south());
			boolean nz = !posSet.contains(pos.north());
			Matrix4f mat = poseStack.last().pose();
			if (py && nz) line(buffer, mat, ox, oy + 1.0, oz, ox + 1.0, oy + 1.0, oz);
			if (py && pz) line(buffer, mat, ox, oy + 1.0, oz + 1.0, ox + 1.0, oy + 1.0, oz + 1.0);
			if (ny && nz) line(buffer, mat, ox, oy, oz, ox + 1.0, oy, oz);
			if (ny && pz) line(buffer, mat, ox, oy, oz + 1.0, ox + 1.0, oy, oz + 1.0);
			if (px && nz) line(buffer, mat, ox + 1.0, oy, oz, ox + 1.0, oy + 1.0, oz);
			if (px && pz) line(buffer, mat, ox + 1.0, oy, oz + 1.0, ox + 1.0, oy + 1.0, oz + 1.0);
			if (nx && nz) line(buffer, mat, ox, oy, oz, ox, oy + 1.0, oz);
			if (nx && pz) line(buffer, mat, ox, oy, oz + 1.0, ox, oy + 1.0, oz + 1.0);
			if (px && py) line(buffer, mat, ox + 1.0, oy + 1.0, oz, ox + 1.0, oy + 1.0, oz + 1.0);
			if (px && ny) line(buffer, mat, ox + 1.0, oy, oz, ox + 1.0, oy, oz + 1.0);
			if (nx && py) line(buffer, mat, ox, oy + 1.0, oz, ox, oy + 1.0, oz + 1.0);
			if (nx && ny) line(buffer, mat, ox, oy, oz, ox, oy, oz + 1.0);
		}
	}

	/**
	 * Emits one segment as two opaque white vertices. The normal is the unit direction from start
	 * to end, and the length test avoids dividing by zero.
	 */
	private static void line(VertexConsumer buffer, Matrix4f mat,
			double x1, double y1, double z1, double x2, double y2, double z2) {
		float nx = (float)(x2 - x1);
		float ny = (float)(y2 - y1);
		float nz = (float)(z2 - z1);
		float len = (float)Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (len > 0) { nx /= len; ny /= len; nz /= len; }
		buffer.addVertex(mat, (float) x1, (float) y1, (float) z1).setColor(1.0F, 1.0F, 1.0F, 1.0F).setNormal(nx, ny, nz);
		buffer.addVertex(mat, (float) x2, (float) y2, (float) z2).setColor(1.0F, 1.0F, 1.0F, 1.0F).setNormal(nx, ny, nz);
	}
}
