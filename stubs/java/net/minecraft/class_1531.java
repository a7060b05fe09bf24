// Stand-in for Minecraft's ArmorStandEntity.
package net.minecraft;

import java.util.UUID;

public class class_1531 extends class_1309 {
    public class_1531(class_1937 world, double x, double y, double z) {
        super(world, UUID.randomUUID(), class_2561.method_43470("Armor Stand"));
        method_5814(x, y, z);
    }
}
