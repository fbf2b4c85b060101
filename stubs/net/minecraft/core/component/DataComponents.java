// Stand-in for Minecraft's DataComponents: the tool component's type.
package net.minecraft.core.component;

import net.minecraft.world.item.component.Tool;

public class DataComponents {
	public static final Type<Tool> TOOL = new Type<>();

	public static final class Type<T> {
	}
}
