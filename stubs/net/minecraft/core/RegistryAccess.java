// Stand-in for Minecraft's RegistryAccess: serves the built-in block registry.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
	public static final RegistryAccess BUILT_IN = new RegistryAccess();

	@SuppressWarnings("unchecked")
	public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		// Only the block registry exists here, where Minecraft's serves every registry.
		if (!key.equals(Registries.BLOCK))
			throw new IllegalStateException("Missing registry: " + key.location());
		return (Registry<E>) BuiltInRegistries.BLOCK;
	}
}
