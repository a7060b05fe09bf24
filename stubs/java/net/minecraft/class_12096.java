// Stand-in for Minecraft's PermissionPredicate.
package net.minecraft;

public interface class_12096 {
}
