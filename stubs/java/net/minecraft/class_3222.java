// Stand-in for Minecraft's ServerPlayerEntity.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final class_12096 permissions;

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name, class_12096 permissions) {
        super(world, uuid, name);
        this.server = server;
        this.permissions = permissions;
    }

    public void method_64398(class_2561 message) {
        method_7353(message, false);
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    /**
     * Ignores the world, while Minecraft's source also carries it and the player's position.
     */
    public class_2168 method_5671(class_3218 world) {
        return new class_2168(server, this, permissions);
    }

    public class_12096 method_75004() {
        return permissions;
    }
}
