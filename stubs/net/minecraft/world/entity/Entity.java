// Stand-in for Minecraft's Entity, with NeoForge's data attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;

public class Entity {
	private final Level level;
	/**
	 * The position is fixed at construction, where Minecraft's entities move.
	 */
	private final BlockPos position;
	public final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

	public Entity(Level level, BlockPos position) {
		this.level = level;
		this.position = position;
	}

	public Level level() {
		return level;
	}

	public BlockPos blockPosition() {
		return position;
	}

	public RegistryAccess registryAccess() {
		return level.registryAccess();
	}

	@SuppressWarnings("unchecked")
	public <T> T getData(Supplier<AttachmentType<T>> type) {
		AttachmentType<T> attachment = type.get();
		return (T) attachments.computeIfAbsent(attachment, k -> attachment.create());
	}

	public <T> void setData(Supplier<AttachmentType<T>> type, T data) {
		// Returns nothing here, where NeoForge's setData returns the previous value.
		attachments.put(type.get(), data);
	}
}
