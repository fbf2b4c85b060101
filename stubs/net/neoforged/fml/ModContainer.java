// Stand-in for FML's ModContainer: loads the mod's config files and keeps its extension points.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	private final String modId;
	private final Path configDir;
	public final List<ModConfigSpec> configs = new ArrayList<>();
	private final Map<Class<?>, Object> extensions = new HashMap<>();

	public ModContainer(String modId, Path configDir) {
		this.modId = modId;
		this.configDir = configDir;
	}

	public String getModId() {
		return modId;
	}

	public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
		// Loads the file at once here, where FML loads configs later during mod loading.
		spec.load(configDir.resolve(fileName));
		configs.add(spec);
	}

	public <T> void registerExtensionPoint(Class<T> point, T extension) {
		extensions.put(point, extension);
	}

	public <T> Optional<T> getCustomExtension(Class<T> point) {
		return Optional.ofNullable(point.cast(extensions.get(point)));
	}
}
