// Stand-in for Brigadier's SuggestionProvider.
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.context.CommandContext;

public interface SuggestionProvider<S> {
	/**
	 * Declares no CommandSyntaxException, unlike Brigadier.
	 */
	CompletableFuture<SuggestionsBuilder.Suggestions> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
}
