// Stand-in for Minecraft's Registry: ids to entries, with the tags they carry; a missing id gives the default entry.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
	private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
	private final Set<TagKey<T>> tags = new LinkedHashSet<>();
	private final ResourceLocation defaultKey;

	public Registry(ResourceLocation defaultKey) {
		this.defaultKey = defaultKey;
	}

	public T register(ResourceLocation id, T value, List<TagKey<T>> valueTags) {
		// A repeated id replaces the entry here, where Minecraft's registry throws on a duplicate
		// key.
		entries.put(id, value);
		tags.addAll(valueTags);
		return value;
	}

	public T get(ResourceLocation id) {
		return entries.getOrDefault(id, entries.get(defaultKey));
	}

	public Set<ResourceLocation> keySet() {
		return entries.keySet();
	}

	public Stream<TagKey<T>> getTagNames() {
		return tags.stream();
	}
}
