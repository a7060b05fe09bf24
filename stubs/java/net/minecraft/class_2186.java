// Stand-in for Minecraft's EntityArgumentType, for one player named by the argument.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2186 implements ArgumentType<String> {
    private class_2186() {
    }

    public static class_2186 method_9305() {
        return new class_2186();
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        class_3222 player = context.getSource().getServer().method_3760().getPlayer(playerName);
        if (player == null) {
            throw new CommandSyntaxException("No player named " + playerName + " is online");
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) {
        // Reads one plain name, while Minecraft's also parses selectors such as @p, and UUIDs.
        return reader.readUnquotedString();
    }
}
