// Stand-in for Minecraft's GameOptions; no option is read here.
package net.minecraft;

public class class_315 {
}
