// Stand-in for Minecraft's RenderStateShard: plain holders, nothing is rendered.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public class RenderStateShard {
	public static final RenderStateShard RENDERTYPE_LINES_SHADER = new RenderStateShard();
	public static final RenderStateShard VIEW_OFFSET_Z_LAYERING = new RenderStateShard();
	public static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard();
	public static final RenderStateShard ITEM_ENTITY_TARGET = new RenderStateShard();
	public static final RenderStateShard COLOR_WRITE = new RenderStateShard();
	public static final RenderStateShard NO_CULL = new RenderStateShard();
	public static final RenderStateShard NO_DEPTH_TEST = new RenderStateShard();

	public static class LineStateShard extends RenderStateShard {
		/**
		 * Width is ignored here, where Minecraft's line state applies it when drawing.
		 */
		public LineStateShard(OptionalDouble width) {
		}
	}
}
