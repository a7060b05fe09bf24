/*
 * Helpers that build display stacks for the menus: named stores the given string as literal text
 * under class_9334.field_49631, and namedLore builds on named and also stores each lore string, in
 * argument order, as literal text in a class_9290.
 */
package com.raldalin.server.gui;

import java.util.Arrays;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

final class GuiItems {
    private GuiItems() {
    }

    static class_1799 named(class_1792 item, String name) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        return stack;
    }

    static class_1799 namedLore(class_1792 item, String name, String... lore) {
        class_1799 stack = named(item, name);
        // With no lore strings the list is empty, but the component is still set.
        stack.method_57379(class_9334.field_49632, new class_9290(Arrays.stream(lore)
                .<class_2561>map(class_2561::method_43470)
                .toList()));
        return stack;
    }
}
