// Stand-in for Blaze3D's VertexConsumer: keeps the transformed vertex positions.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VertexConsumer {
	public final List<Vector3f> vertices = new ArrayList<>();

	public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
		vertices.add(pose.transformPosition(x, y, z, new Vector3f()));
		return this;
	}

	/**
	 * Color and normal are dropped here, while Blaze3D writes them into the current vertex.
	 */
	public VertexConsumer setColor(float red, float green, float blue, float alpha) {
		return this;
	}

	public VertexConsumer setNormal(float x, float y, float z) {
		return this;
	}
}
