// Stand-in for NeoForge's DeferredRegister: its holders get their values once it is registered on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
	private final List<DeferredHolder<T, ?>> entries = new ArrayList<>();

	public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registry, String namespace) {
		// Ignores registry and namespace, unlike NeoForge.
		return new DeferredRegister<>();
	}

	public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
		DeferredHolder<T, I> holder = new DeferredHolder<>(factory);
		entries.add(holder);
		return holder;
	}

	public void register(IEventBus bus) {
		// Binds at once and ignores the bus; NeoForge binds on the registry event.
		entries.forEach(DeferredHolder::bind);
	}

	public static class DeferredHolder<R, T extends R> implements Supplier<T> {
		private final Supplier<? extends T> factory;
		private T value;

		private DeferredHolder(Supplier<? extends T> factory) {
			this.factory = factory;
		}

		private void bind() {
			if (value == null)
				value = factory.get();
		}

		@Override
		public T get() {
			if (value == null)
				throw new IllegalStateException("Trying to access unbound value");
			return value;
		}
	}
}
