// Stand-in for Minecraft's Inventory.
package net.minecraft;

public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    /** Moves what it can of stack into slots start..end-1: onto equal stacks first (64 at most), then into empty slots. */
    default void insert(class_1799 stack, int start, int end) {
        for (int slot = start; slot < end && !stack.method_7960(); slot++) {
            class_1799 present = method_5438(slot);
            if (!present.method_7960() && present.canCombine(stack)) {
                // Caps at 64; Minecraft uses each item's max count.
                int moved = Math.min(stack.method_7947(), 64 - present.method_7947());
                present.setCount(present.method_7947() + moved);
                stack.setCount(stack.method_7947() - moved);
            }
        }
        for (int slot = start; slot < end && !stack.method_7960(); slot++) {
            if (method_5438(slot).method_7960()) {
                method_5447(slot, stack.method_7972());
                stack.setCount(0);
            }
        }
    }
}
