/*
 * A chest-style handler whose container the client cannot change. The row count picks the
 * class_3917 type. Clicks inside the container go to an optional ClickHandler. Shift-transfer
 * returns a constant and touches no slot.
 */
package com.raldalin.server.gui;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_3917;

public class ReadOnlyContainerScreenHandler extends class_1707 {
    /**
     * May be null; then clicks only trigger the resync.
     */
    private final ClickHandler clickHandler;

    public ReadOnlyContainerScreenHandler(int syncId, class_1661 playerInventory, class_1263 inventory, int rows, ClickHandler clickHandler) {
        super(typeForRows(rows), syncId, playerInventory, inventory, rows);
        this.clickHandler = clickHandler;
    }

    // Clicks never move items; they are only forwarded to the handler and the client is resynced.
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Only indices inside the top container are forwarded. Player inventory slots and negative
        // indices never reach the handler.
        if (slotIndex >= 0 && slotIndex < method_7629().method_5439() && clickHandler != null) {
            clickHandler.onClick(player, slotIndex, button, actionType);
        }
        method_7623();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returns the same constant for every slot, so a shift-click moves nothing.
        return class_1799.field_8037;
    }

    /**
     * Rows 1 to 5 each get their own type; any other value, including 0 or 7, gets field_17327,
     * while the superclass still receives the raw rows value.
     */
    private static class_3917<class_1707> typeForRows(int rows) {
        return switch (rows) {
            case 1 -> class_3917.field_18664;
            case 2 -> class_3917.field_18665;
            case 3 -> class_3917.field_17326;
            case 4 -> class_3917.field_18666;
            case 5 -> class_3917.field_18667;
            default -> class_3917.field_17327;
        };
    }

    /**
     * Single-method interface, so callers pass a lambda, as SettingsMenu does.
     */
    public interface ClickHandler {
        void onClick(class_1657 player, int slot, int button, class_1713 actionType);
    }
}
