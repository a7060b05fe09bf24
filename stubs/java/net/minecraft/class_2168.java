// Stand-in for Minecraft's ServerCommandSource: a player, or the console when it has no entity.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final class_12096 permissions;

    public class_2168(MinecraftServer server, class_1297 entity, class_12096 permissions) {
        this.server = server;
        this.entity = entity;
        this.permissions = permissions;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * broadcastToOps is ignored, while Minecraft also tells other operators when it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        method_9213(feedback.get());
    }

    /** Goes to the player's chat, or for the console to standard output. */
    public void method_9213(class_2561 message) {
        if (entity instanceof class_1657 player) {
            player.method_7353(message, false);
        } else {
            System.out.println(message.getString().replaceAll("\u00a7.", ""));
        }
    }

    public boolean method_43737() {
        return entity instanceof class_3222;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public class_1297 method_9228() {
        return entity;
    }

    public class_12096 method_75037() {
        return permissions;
    }
}
