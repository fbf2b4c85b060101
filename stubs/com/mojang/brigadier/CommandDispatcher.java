// Stand-in for Brigadier's CommandDispatcher: runs a typed line through the tree and completes it.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
	}

	public int execute(String input, S source) {
		Map<String, Object> arguments = new HashMap<>();
		Command<S> command = find(roots, input, source, arguments);
		if (command == null)
			throw new IllegalArgumentException("Unknown or incomplete command: " + input);
		return command.run(new CommandContext<>(source, arguments));
	}

	private Command<S> find(List<ArgumentBuilder<S, ?>> nodes, String rest, S source, Map<String, Object> arguments) {
		for (ArgumentBuilder<S, ?> node : nodes) {
			if (!node.getRequirement().test(source))
				continue;
			if (node instanceof LiteralArgumentBuilder<?> literal) {
				String word = rest.split(" ", 2)[0];
				if (!word.equals(literal.getLiteral()))
					continue;
				if (word.length() == rest.length())
					return node.getCommand();
				return find(node.getArguments(), rest.substring(word.length() + 1), source, arguments);
			}
			// An argument node takes the whole rest of the line and ends the walk. Brigadier
			// instead parses just what the argument type reads and can go on into child nodes.
			if (node instanceof RequiredArgumentBuilder<?, ?> argument && !rest.isEmpty()) {
				arguments.put(argument.getName(), argument.getType().parse(rest));
				return node.getCommand();
			}
		}
		return null;
	}

	public List<String> getCompletionSuggestions(String input, S source) {
		List<String> result = new ArrayList<>();
		suggest(roots, input, 0, source, result);
		return result;
	}

	@SuppressWarnings("unchecked")
	private void suggest(List<ArgumentBuilder<S, ?>> nodes, String input, int start, S source, List<String> result) {
		String rest = input.substring(start);
		int space = rest.indexOf(' ');
		for (ArgumentBuilder<S, ?> node : nodes) {
			if (!node.getRequirement().test(source))
				continue;
			if (node instanceof LiteralArgumentBuilder<?> literal) {
				if (space < 0 && literal.getLiteral().startsWith(rest))
					result.add(literal.getLiteral());
				else if (space >= 0 && rest.substring(0, space).equals(literal.getLiteral()))
					suggest(node.getArguments(), input, start + space + 1, source, result);
			} else if (node instanceof RequiredArgumentBuilder<?, ?> && ((RequiredArgumentBuilder<S, ?>) node).getSuggestionsProvider() != null) {
				result.addAll(((RequiredArgumentBuilder<S, ?>) node).getSuggestionsProvider()
					.getSuggestions(new CommandContext<>(source, Map.of()), new SuggestionsBuilder(input, start)).join().list());
			}
		}
	}
}
