// Stand-in for Minecraft's CompoundTag, holding booleans; written as bytes.
package net.minecraft.nbt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
	private final Map<String, Boolean> values = new LinkedHashMap<>();

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public boolean getBoolean(String key) {
		return values.getOrDefault(key, false);
	}

	/**
	 * Writes a count, then a name length, the name and one byte per entry, unlike Minecraft's
	 * typed NBT format.
	 */
	public void write(ByteBuffer out) {
		out.putInt(values.size());
		values.forEach((key, value) -> {
			byte[] name = key.getBytes(StandardCharsets.UTF_8);
			out.putInt(name.length).put(name).put((byte) (value ? 1 : 0));
		});
	}

	public static CompoundTag read(ByteBuffer in) {
		CompoundTag tag = new CompoundTag();
		for (int i = in.getInt(); i > 0; i--) {
			byte[] name = new byte[in.getInt()];
			in.get(name);
			tag.putBoolean(new String(name, StandardCharsets.UTF_8), in.get() != 0);
		}
		return tag;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
