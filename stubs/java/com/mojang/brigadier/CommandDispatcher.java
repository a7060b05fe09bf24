// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Splits the input on spaces, walks the tree and runs the command that the whole input reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<String> errors = new ArrayList<>();
        Command<S> command = root.parse(input.trim().split(" +"), 0, source, arguments, errors);
        if (command == null) {
            // The deepest argument that failed to parse says the most; otherwise nothing matched.
            throw new CommandSyntaxException(errors.isEmpty()
                    ? "Unknown or incomplete command: " + input.trim() : errors.get(errors.size() - 1));
        }
        return command.run(new CommandContext<>(source, arguments));
    }
}
