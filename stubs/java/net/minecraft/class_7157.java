// Stand-in for Minecraft's CommandRegistryAccess; the mod's arguments need no registry from it.
package net.minecraft;

public interface class_7157 {
}
