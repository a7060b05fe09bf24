// Stand-in for Minecraft's ScreenHandler: numbered slots over inventories, a cursor stack, and the sync to its player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    private final class_1657 player;
    private final List<class_1263> inventories = new ArrayList<>();
    private final List<Integer> indexes = new ArrayList<>();
    /** What the player was last sent of each slot. */
    private final List<class_1799> sent = new ArrayList<>();
    private class_1799 cursor = class_1799.field_8037;

    protected class_1703(class_1657 player) {
        this.player = player;
    }

    protected void addSlot(class_1263 inventory, int index) {
        inventories.add(inventory);
        indexes.add(index);
        sent.add(inventory.method_5438(index).method_7972());
    }

    public int slotCount() {
        return inventories.size();
    }

    public class_1799 getSlotStack(int slot) {
        return inventories.get(slot).method_5438(indexes.get(slot));
    }

    /** Sends the player every slot that changed since the last send. */
    public void method_7623() {
        for (int slot = 0; slot < slotCount(); slot++) {
            class_1799 stack = getSlotStack(slot);
            if (!stack.toString().equals(sent.get(slot).toString())) {
                sent.set(slot, stack.method_7972());
                player.show("  slot " + slot + ": " + stack);
            }
        }
    }

    /** A left or right click picks up, puts down, swaps or merges with the cursor; a shift-click quick-moves. */
    public void method_7593(int slot, int button, class_1713 actionType, class_1657 player) {
        if (slot < 0 || slot >= slotCount()) {
            return;
        }
        if (actionType == class_1713.field_7794) {
            method_7601(player, slot);
            return;
        }
        // The button is ignored, so a right click acts as a left one, unlike Minecraft.
        class_1799 stack = getSlotStack(slot);
        if (!cursor.method_7960() && stack.canCombine(cursor)) {
            // Caps at 64; Minecraft uses each item's max count.
            int moved = Math.min(cursor.method_7947(), 64 - stack.method_7947());
            stack.setCount(stack.method_7947() + moved);
            cursor.setCount(cursor.method_7947() - moved);
        } else {
            inventories.get(slot).method_5447(indexes.get(slot), cursor);
            cursor = stack;
        }
        if (cursor.method_7960()) {
            cursor = class_1799.field_8037;
        }
    }

    /** Returns what the cursor holds to the player's inventory. */
    public void method_7595(class_1657 player) {
        if (!cursor.method_7960()) {
            player.method_7270(cursor);
            cursor = class_1799.field_8037;
        }
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);
}
