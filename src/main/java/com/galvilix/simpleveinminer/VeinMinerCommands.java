/*
 * Registers the /veinminer command, open only to sources with permission level 2, for editing the
 * two whitelists in the common config while the game runs. Its tag and block branches each offer
 * add, remove and list; add and remove copy the current list, change the copy, store it back and
 * save the spec to its file, while list prints entries one per line. Each handler returns 1 when
 * something was changed or listed and 0 when the input was refused, with no message sent for a
 * refusal.
 */
package com.galvilix.simpleveinminer;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber
public class VeinMinerCommands {

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.literal("veinminer")
			.requires(source -> source.hasPermission(2))
			.then(Commands.literal("tag")
				.then(Commands.literal("add")
					.then(Commands.argument("tag", StringArgumentType.greedyString())
						.suggests((ctx, builder) -> {
							// Suggestions are prefix matches of the lowercased input against every
							// block tag the level's registry knows, so "minecraft:lo" offers
							// "minecraft:logs".
							String remaining = builder.getRemaining().toLowerCase();
							ctx.getSource().getLevel().registryAccess().registryOrThrow(Registries.BLOCK).getTagNames()
								.map(TagKey::location)
								.map(ResourceLocation::toString)
								.filter(s -> s.startsWith(remaining))
								.forEach(builder::suggest);
							return builder.buildFuture();
						})
						.executes(ctx -> addTag(ctx, StringArgumentType.getString(ctx, "tag")))
					)
				)
				.then(Commands.literal("remove")
					.then(Commands.argument("tag", StringArgumentType.greedyString())
						.suggests((ctx, builder) -> {
							// Remove suggests the configured entries themselves, with no prefix
							// filtering.
							SimpleVeinMinerConfig.VEINMINEABLE_TAGS.get().forEach(builder::suggest);
							return builder.buildFuture();
						})
						.executes(ctx -> removeTag(ctx, StringArgumentType.getString(ctx, "tag")))
					)
				)
				.then(Commands.literal("list")
					.executes(VeinMinerCommands::listTags)
				)
			)
			.then(Commands.literal("block")
				.then(Commands.literal("add")
					.then(Commands.argument("block", StringArgumentType.greedyString())
						.suggests((ctx, builder) -> {
							// Block ids come from the built-in block registry, filtered by the
							// same lowercased prefix rule as tags.
							String remaining = builder.getRemaining().toLowerCase();
							BuiltInRegistries.BLOCK.keySet().stream()
								.map(ResourceLocation::toString)
								.filter(s -> s.startsWith(remaining))
								.forEach(builder::suggest);
							return builder.buildFuture();
						})
						.executes(ctx -> addBlock(ctx, StringArgumentType.getString(ctx, "block")))
					)
				)
				.then(Commands.literal("remove")
					.then(Commands.argument("block", StringArgumentType.greedyString())
						.suggests((ctx, builder) -> {
							SimpleVeinMinerConfig.VEINMINEABLE_BLOCKS.get().forEach(builder::suggest);
							return builder.buildFuture();
						})
						.executes(ctx -> removeBlock(ctx, StringArgumentType.getString(ctx, "block")))
					)
				)
				.then(Commands.literal("list")
					.executes(VeinMinerCommands::listBlocks)
				)
			)
		);
	}

	private static int addTag(CommandContext<CommandSourceStack> ctx, String tag) {
		// Same rule as the config validator: an entry without a colon would fail validation, so it
		// is refused with 0.
		if (!tag.contains(":"))
			return 0;

		// The config hands back a List<? extends String>, which cannot take add, so a mutable copy
		// is edited instead.
		List<String> current = new ArrayList<>(SimpleVeinMinerConfig.VEINMINEABLE_TAGS.get());
		// Duplicates are refused: adding "minecraft:logs" to the default list returns 0 and leaves
		// the file alone.
		if (current.contains(tag))
			return 0;

		current.add(tag);
		SimpleVeinMinerConfig.VEINMINEABLE_TAGS.set(current);
		// set changes the value in memory; save writes the spec out to its file so the change
		// persists.
		SimpleVeinMinerConfig.SPEC.save();
		return 1;
	}

	private static int removeTag(CommandContext<CommandSourceStack> ctx, String tag) {
		List<String> current = new ArrayList<>(SimpleVeinMinerConfig.VEINMINEABLE_TAGS.get());
		// remove returns false when the exact string is absent, and then nothing is saved.
		if (!current.remove(tag))
			return 0;

		SimpleVeinMinerConfig.VEINMINEABLE_TAGS.set(current);
		SimpleVeinMinerConfig.SPEC.save();
		return 1;
	}

	private static int listTags(CommandContext<CommandSourceStack> ctx) {
		List<? extends String> tags = SimpleVeinMinerConfig.VEINMINEABLE_TAGS.get();
		// An empty list sends nothing but still counts as success.
		if (!tags.isEmpty())
			ctx.getSource().sendSuccess(() -> Component.literal(String.join("\n", tags)), false);
		return 1;
	}

	private static int addBlock(CommandContext<CommandSourceStack> ctx, String block) {
		// Block ids follow the same colon rule and duplicate check as tags.
		if (!block.contains(":"))
			return 0;

		List<String> current = new ArrayList<>(SimpleVeinMinerConfig.VEINMINEABLE_BLOCKS.get());
		if (current.contains(block))
			return 0;

		current.add(block);
		SimpleVeinMinerConfig.VEINMINEABLE_BLOCKS.set(current);
		SimpleVeinMinerConfig.SPEC.save();
		return 1;
	}

	private static int removeBlock(CommandContext<CommandSourceStack> ctx, String block) {
		List<String> current = new ArrayList<>(SimpleVeinMinerConfig.VEINMINEABLE_BLOCKS.get());
		// Matching is exact, so "minecraft:Stone" does not remove "minecraft:stone".
		if (!current.remove(block))
			return 0;

		SimpleVeinMinerConfig.VEINMINEABLE_BLOCKS.set(current);
		SimpleVeinMinerConfig.SPEC.save();
		return 1;
	}

	private static int listBlocks(CommandContext<CommandSourceStack> ctx) {
		List<? extends String> blocks = SimpleVeinMinerConfig.VEINMINEABLE_BLOCKS.get();
		// As with tags, an empty list prints nothing and still returns 1.
		if (!blocks.isEmpty())
			ctx.getSource().sendSuccess(() -> Component.literal(String.join("\n", blocks)), false);
		return 1;
	}
}
