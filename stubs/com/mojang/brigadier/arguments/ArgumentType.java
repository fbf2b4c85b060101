// Stand-in for Brigadier's ArgumentType.
package com.mojang.brigadier.arguments;

/**
 * Reads from a String, where Brigadier's parse reads from a StringReader.
 */
public interface ArgumentType<T> {
	// Parses the start of the rest of the line, which must be all that it takes.
	T parse(String rest);
}
