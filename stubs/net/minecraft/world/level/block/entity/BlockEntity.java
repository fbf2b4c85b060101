// Stand-in for Minecraft's BlockEntity; the host's blocks have none.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
