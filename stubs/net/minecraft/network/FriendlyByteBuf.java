// Stand-in for Minecraft's FriendlyByteBuf: bytes written, then read back in order.
package net.minecraft.network;

import java.nio.ByteBuffer;

import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
	/**
	 * Fixed at 4096 bytes, unlike Minecraft's growable Netty buffer.
	 */
	private final ByteBuffer bytes = ByteBuffer.allocate(4096);
	private boolean reading;

	public void writeInt(int value) {
		bytes.putInt(value);
	}

	public int readInt() {
		return forReading().getInt();
	}

	public void writeNbt(CompoundTag tag) {
		tag.write(bytes);
	}

	public CompoundTag readNbt() {
		return CompoundTag.read(forReading());
	}

	private ByteBuffer forReading() {
		if (!reading)
			bytes.flip();
		reading = true;
		return bytes;
	}
}
