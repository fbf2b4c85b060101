// Stand-in for NeoForge's NeoForge: the game bus, made anew by each host start.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
	/**
	 * Reassignable here, unlike NeoForge's final field.
	 */
	public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
