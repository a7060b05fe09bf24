// Stand-in for Minecraft's Entity.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class class_1297 {
    protected final class_1937 world;
    private final UUID uuid;
    private final class_2561 name;
    private double x;
    private double y;
    private double z;
    private class_243 velocity = new class_243(0, 0, 0);
    /** Set when the server changed the velocity, so that it is sent to the client. */
    public boolean field_64356;
    public boolean field_5960;
    private boolean invisible;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean removed;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public class_1297(class_1937 world, UUID uuid, class_2561 name) {
        this.world = world;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return name;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /**
     * Only stores the coordinates, while Minecraft's also moves the bounding box and block
     * position.
     */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        removed = true;
        world.entities.remove(this);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }
}
