// Stand-in for Minecraft's Text.
package net.minecraft;

public interface class_2561 {
    /** The plain string; section-sign colour codes stay in it. */
    String getString();

    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }
}
