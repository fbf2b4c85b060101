// Stand-in for Minecraft's ItemStack: one item, with wear and an optional tool component.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.state.BlockState;

public class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0, null);
	private final ResourceLocation id;
	private final int maxDamage;
	private final Tool tool;
	private int damage;
	private boolean broken;

	public ItemStack(ResourceLocation id, int maxDamage, Tool tool) {
		this.id = id;
		this.maxDamage = maxDamage;
		this.tool = tool;
		this.broken = id == null;
	}

	public ItemStack copy() {
		ItemStack copy = new ItemStack(id, maxDamage, tool);
		copy.damage = damage;
		copy.broken = broken;
		return copy;
	}

	public int getMaxDamage() {
		return broken ? 0 : maxDamage;
	}

	public int getDamageValue() {
		return damage;
	}

	public void setDamageValue(int damage) {
		this.damage = damage;
	}

	public boolean isCorrectToolForDrops(BlockState state) {
		return get(DataComponents.TOOL) != null && tool.isCorrectForDrops(state);
	}

	public void hurtAndBreak(int amount, Entity entity, Player.EquipmentSlot slot) {
		if (getMaxDamage() <= 0)
			return;
		// There is no Unbreaking roll and no creative check, unlike Minecraft, and a breaking
		// stack is flagged here rather than shrunk to empty.
		damage += amount;
		if (damage >= maxDamage)
			broken = true;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponents.Type<T> type) {
		return type == DataComponents.TOOL && !broken ? (T) tool : null;
	}

	@Override
	public String toString() {
		return broken ? "empty" : maxDamage > 0 ? id + " damage " + damage + "/" + maxDamage : id.toString();
	}
}
