// Stand-in for Minecraft's PlayerInventory: 36 main slots (0-8 the hotbar), 4 armour slots, then the offhand.
package net.minecraft;

public class class_1661 extends class_1277 {
    public static final int OFFHAND_SLOT = 40;

    public final class_1657 player;
    /** The hotbar slot in the main hand. */
    public int selectedSlot;

    public class_1661(class_1657 player) {
        super(41);
        this.player = player;
    }
}
