// Stand-in for Minecraft's ComponentType: a key for a value stored on an item stack.
package net.minecraft;

public final class class_9331<T> {
}
