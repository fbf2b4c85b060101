// Stand-in for Minecraft's RenderType: a plain holder, nothing is rendered.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
	public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
		// Every argument is ignored and a bare holder is returned, where Minecraft's builds a
		// render type from them.
		return new RenderType();
	}

	public static class CompositeState {
		public static CompositeState builder() {
			return new CompositeState();
		}

		public CompositeState setShaderState(RenderStateShard shard) {
			return this;
		}

		public CompositeState setLineState(RenderStateShard.LineStateShard shard) {
			return this;
		}

		public CompositeState setLayeringState(RenderStateShard shard) {
			return this;
		}

		public CompositeState setTransparencyState(RenderStateShard shard) {
			return this;
		}

		public CompositeState setOutputState(RenderStateShard shard) {
			return this;
		}

		public CompositeState setWriteMaskState(RenderStateShard shard) {
			return this;
		}

		public CompositeState setCullState(RenderStateShard shard) {
			return this;
		}

		public CompositeState setDepthTestState(RenderStateShard shard) {
			return this;
		}

		public CompositeState createCompositeState(boolean outline) {
			return this;
		}
	}
}
