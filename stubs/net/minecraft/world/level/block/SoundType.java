// Stand-in for Minecraft's SoundType.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

public record SoundType(String name, float volume) {
	public static final SoundType STONE = new SoundType("stone", 1.0F);
	public static final SoundType GRAVEL = new SoundType("gravel", 1.0F);
	public static final SoundType WOOD = new SoundType("wood", 1.0F);
	public static final SoundType GRASS = new SoundType("grass", 1.0F);

	public SoundEvent getBreakSound() {
		// Builds a new event on each call; Minecraft returns a registered one.
		return new SoundEvent("block." + name + ".break");
	}

	public float getVolume() {
		return volume;
	}
}
