// Stand-in for Minecraft's (scoreboard) Team.
package net.minecraft;

public class class_268 {
    private class_124 color = class_124.field_1070;
    private class_2561 prefix = class_2561.method_43470("");
    private class_2561 suffix = class_2561.method_43470("");

    public void method_1141(class_124 color) {
        this.color = color;
    }

    public void method_1138(class_2561 prefix) {
        this.prefix = prefix;
    }

    public void method_1139(class_2561 suffix) {
        this.suffix = suffix;
    }

    /** A member's name as the player list shows it. */
    public String decorate(String name) {
        return prefix.getString() + color + name + suffix.getString();
    }
}
