// Stand-in for Minecraft's Player: holds one item in the main hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
	public ItemStack mainHand = ItemStack.EMPTY;

	public Player(Level level, BlockPos position) {
		super(level, position);
	}

	public ItemStack getMainHandItem() {
		return mainHand;
	}

	public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
		// Always the main hand here, whatever the item, unlike Minecraft.
		return EquipmentSlot.MAINHAND;
	}

	public enum EquipmentSlot {
		MAINHAND
	}
}
