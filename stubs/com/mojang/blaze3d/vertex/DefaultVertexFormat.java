// Stand-in for Blaze3D's DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
	/**
	 * Holds no vertex elements, unlike Blaze3D's format, which lists position, color and normal.
	 */
	public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat();
}
