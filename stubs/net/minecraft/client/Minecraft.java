// Stand-in for Minecraft's client: screen, player, level, crosshair target, camera and the lines a frame drew.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
	private static Minecraft instance;
	public Screen screen;
	public Player player;
	public Level level;
	public HitResult hitResult;
	public final GameRenderer gameRenderer = new GameRenderer();
	private final RenderBuffers renderBuffers = new RenderBuffers();

	public Minecraft() {
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public RenderBuffers renderBuffers() {
		return renderBuffers;
	}

	public class GameRenderer {
		/**
		 * Returns a new camera on each call, unlike Minecraft's one main camera; its position is
		 * read from the player at call time.
		 */
		public Camera getMainCamera() {
			return new Camera();
		}
	}

	public class Camera {
		// At the player's eyes.
		public Vec3 getPosition() {
			BlockPos feet = player.blockPosition();
			return new Vec3(feet.getX() + 0.5, feet.getY() + 1.62, feet.getZ() + 0.5);
		}
	}

	public static class RenderBuffers {
		private final BufferSource bufferSource = new BufferSource();

		public BufferSource bufferSource() {
			return bufferSource;
		}
	}

	public static class BufferSource {
		private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();
		public final List<String> drawnLines = new ArrayList<>();

		public VertexConsumer getBuffer(RenderType type) {
			return buffers.computeIfAbsent(type, t -> new VertexConsumer());
		}

		/**
		 * Records each pair of vertices as one drawn line instead of drawing; an odd last vertex
		 * is dropped.
		 */
		public void endBatch(RenderType type) {
			VertexConsumer buffer = buffers.remove(type);
			for (int i = 0; buffer != null && i + 1 < buffer.vertices.size(); i += 2)
				drawnLines.add(String.format("%.2f %.2f %.2f -> %.2f %.2f %.2f",
					buffer.vertices.get(i).x, buffer.vertices.get(i).y, buffer.vertices.get(i).z,
					buffer.vertices.get(i + 1).x, buffer.vertices.get(i + 1).y, buffer.vertices.get(i + 1).z));
		}
	}
}
