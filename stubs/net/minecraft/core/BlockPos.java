// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(x + dx, y + dy, z + dz);
	}

	public BlockPos east() {
		return offset(1, 0, 0);
	}

	public BlockPos west() {
		return offset(-1, 0, 0);
	}

	public BlockPos above() {
		return offset(0, 1, 0);
	}

	public BlockPos below() {
		return offset(0, -1, 0);
	}

	public BlockPos south() {
		return offset(0, 0, 1);
	}

	public BlockPos north() {
		return offset(0, 0, -1);
	}

	@Override
	public String toString() {
		// Gives "1 2 3", not Minecraft's "BlockPos{x=1, y=2, z=3}".
		return x + " " + y + " " + z;
	}
}
