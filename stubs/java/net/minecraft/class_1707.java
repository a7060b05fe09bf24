// Stand-in for Minecraft's GenericContainerScreenHandler: slots 0..rows*9-1 are the container, then the player's 36 main slots.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final class_1661 playerInventory;
    private final int containerSlots;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(playerInventory.player);
        this.inventory = inventory;
        this.playerInventory = playerInventory;
        this.containerSlots = rows * 9;
        for (int slot = 0; slot < containerSlots; slot++) {
            addSlot(inventory, slot);
        }
        for (int slot = 0; slot < 36; slot++) {
            addSlot(playerInventory, slot);
        }
    }

    public class_1263 method_7629() {
        return inventory;
    }

    /** Moves the slot's stack from the container to the player or back; returns what it held, or empty when nothing moved. */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1799 stack = getSlotStack(slot);
        int before = stack.method_7947();
        class_1799 moved = stack.method_7972();
        if (slot < containerSlots) {
            // Fills from slot 0; Minecraft fills player slots from the last.
            playerInventory.insert(stack, 0, 36);
        } else {
            inventory.insert(stack, 0, containerSlots);
        }
        return stack.method_7947() == before ? class_1799.field_8037 : moved;
    }
}
