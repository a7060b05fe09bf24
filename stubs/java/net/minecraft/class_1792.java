// Stand-in for Minecraft's Item.
package net.minecraft;

public class class_1792 {
    /** The display name made from the id: oak_log gives "Oak Log". */
    public class_2561 method_63680() {
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(this).path().split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }
}
