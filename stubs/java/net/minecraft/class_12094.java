// Stand-in for Minecraft's PermissionLevel.
package net.minecraft;

public enum class_12094 {
    field_63196, // ALL 0
    field_63197, // MODERATORS 1
    field_63198, // GAMEMASTERS 2
    field_63199, // ADMINS 3
    field_63200; // OWNERS 4

    public boolean method_75028(class_12094 other) {
        return ordinal() >= other.ordinal();
    }
}
