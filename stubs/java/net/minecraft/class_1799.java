// Stand-in for Minecraft's ItemStack.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1799 method_7972() {
        return method_46651(count);
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    /** Same item and same components, so the two may share one stack. */
    public boolean canCombine(class_1799 other) {
        return method_7909() == other.method_7909() && components.equals(other.components);
    }

    public class_2561 method_7964() {
        class_2561 name = method_58694(class_9334.field_49631);
        return name != null ? name : method_7909().method_63680();
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        // Only components set on this stack are found, while Minecraft's falls back to the item's
        // default components.
        return (T) components.get(type);
    }

    /** "5 minecraft:oak_log 'Oak Log'", then each lore line after a bar. */
    @Override
    public String toString() {
        // Minecraft's gives only the count and the item.
        if (method_7960()) {
            return "empty";
        }
        class_9290 lore = method_58694(class_9334.field_49632);
        return count + " " + class_7923.field_41178.method_10221(item) + " '" + method_7964().getString() + "'"
                + (lore == null ? "" : lore.lines().stream().map(line -> " | " + line.getString()).collect(Collectors.joining()));
    }
}
