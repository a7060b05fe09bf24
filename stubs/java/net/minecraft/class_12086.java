// Stand-in for Minecraft's LeveledPermissionPredicate.
package net.minecraft;

public record class_12086(class_12094 level) implements class_12096 {
    public class_12094 method_75009() {
        return level;
    }
}
