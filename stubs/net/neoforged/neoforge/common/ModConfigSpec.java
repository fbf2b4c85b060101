// Stand-in for NeoForge's ModConfigSpec: values in sections with comments, kept in a TOML file; a missing or invalid value gets its default.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ModConfigSpec {
	public final List<ConfigValue<?>> values;
	private CommentedFileConfig config;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	public void load(Path file) {
		config = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build();
		config.load();
		boolean corrected = false;
		for (ConfigValue<?> value : values) {
			// Only declared values are checked here, so keys in the file that the spec does not
			// define stay, where NeoForge's correction removes them.
			if (!value.validator.test(config.get(value.path))) {
				config.set(value.path, value.defaultValue);
				corrected = true;
			}
			if (!value.comment.equals(config.getComment(value.path))) {
				config.setComment(value.path, value.comment);
				corrected = true;
			}
		}
		if (corrected)
			save();
	}

	public void save() {
		config.save();
	}

	public static class Builder {
		private final List<String> section = new ArrayList<>();
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment = "";

		public Builder push(String name) {
			section.add(name);
			return this;
		}

		public Builder pop() {
			section.remove(section.size() - 1);
			return this;
		}

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public IntValue defineInRange(String path, int defaultValue, int min, int max) {
			// Only the bounds are checked here, where NeoForge also adds a Range line to the
			// comment written to the file.
			return add(new IntValue(), path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
		}

		public BooleanValue define(String path, boolean defaultValue) {
			return add(new BooleanValue(), path, defaultValue, v -> v instanceof Boolean);
		}

		public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
			return add(new ConfigValue<>(), path, defaultValue, v -> v instanceof List<?> list && list.stream().allMatch(elementValidator));
		}

		private <T, V extends ConfigValue<T>> V add(V value, String name, T defaultValue, Predicate<Object> validator) {
			value.path = new ArrayList<>(section);
			value.path.add(name);
			value.defaultValue = defaultValue;
			value.validator = validator;
			value.comment = comment;
			comment = "";
			values.add(value);
			return value;
		}

		public ModConfigSpec build() {
			ModConfigSpec spec = new ModConfigSpec(values);
			values.forEach(value -> value.spec = spec);
			return spec;
		}
	}

	public static class ConfigValue<T> {
		List<String> path;
		T defaultValue;
		Predicate<Object> validator;
		String comment;
		ModConfigSpec spec;

		public List<String> getPath() {
			return path;
		}

		public T get() {
			if (spec.config == null)
				throw new IllegalStateException("Cannot get config value before config is loaded.");
			return spec.config.get(path);
		}

		public void set(T value) {
			spec.config.set(path, value);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
	}
}
