// Stand-in for NeoForge's ConfigurationScreen: lists the mod's config entries and their values, without drawing.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
	private final ModContainer mod;

	public ConfigurationScreen(ModContainer mod, Screen parent) {
		// parent is ignored here, where NeoForge's screen returns to it when closed.
		this.mod = mod;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(mod.getModId() + " configuration");
		for (ModConfigSpec spec : mod.configs)
			for (ModConfigSpec.ConfigValue<?> value : spec.values)
				text.append('\n').append(String.join(".", value.getPath())).append(" = ").append(value.get());
		return text.toString();
	}
}
