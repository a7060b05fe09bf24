// Stand-in for Minecraft's PlayerEntity; what reaches the player is printed with the player's name.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    public class_1703 field_7512;
    private String actionBar = "";
    private int syncId;

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(world, uuid, class_2561.method_43470(name));
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_5998(class_1268 hand) {
        return inventory.method_5438(hand == class_1268.field_5808 ? inventory.selectedSlot : class_1661.OFFHAND_SLOT);
    }

    /** Puts the stack into the main inventory; returns false when not all of it fitted. */
    public boolean method_7270(class_1799 stack) {
        inventory.insert(stack, 0, 36);
        return stack.method_7960();
    }

    /** A chat line, or the action bar, which is shown only when it changes. */
    public void method_7353(class_2561 message, boolean actionBar) {
        if (!actionBar) {
            show(message.getString());
        } else if (!message.getString().equals(this.actionBar)) {
            this.actionBar = message.getString();
            show("action bar: " + this.actionBar);
        }
    }

    /** Closes the open screen, opens the factory's, and shows its title and every slot that holds something. */
    public OptionalInt method_17355(class_3908 factory) {
        method_7346();
        // The id never wraps; Minecraft cycles it through 1 to 100.
        field_7512 = factory.createMenu(++syncId, inventory, this);
        show("screen: " + factory.getDisplayName().getString());
        for (int slot = 0; slot < field_7512.slotCount(); slot++) {
            if (!field_7512.getSlotStack(slot).method_7960()) {
                show("  slot " + slot + ": " + field_7512.getSlotStack(slot));
            }
        }
        return OptionalInt.of(syncId);
    }

    public void method_7346() {
        if (field_7512 != null) {
            class_1703 handler = field_7512;
            field_7512 = null;
            handler.method_7595(this);
            show("screen closed");
        }
    }

    /** Prints a line for this player, without section-sign colour codes. */
    public void show(String line) {
        System.out.println(("[" + method_5477().getString() + "] " + line).replaceAll("\u00a7.", ""));
    }
}
