// Stand-in for Brigadier's CommandNode: a literal node, an argument node (with a type) or the root.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public void addChild(CommandNode<S> child) {
        // Replaces a child of the same name, while Brigadier merges the new node's children into
        // the old one.
        children.put(child.name, child);
    }

    /**
     * Returns the command that words[index..] reach from here, trying the children in order and
     * backing out of a branch that does not use every word; parse failures are added to errors.
     * A redirect continues with the target's children, without the target's requirement.
     */
    public Command<S> parse(String[] words, int index, S source, Map<String, Object> arguments, List<String> errors) {
        if (index == words.length) {
            return command;
        }
        for (CommandNode<S> child : (redirect != null ? redirect : this).children.values()) {
            if (!child.requirement.test(source)) {
                continue;
            }
            if (child.type == null) {
                if (!child.name.equals(words[index])) {
                    continue;
                }
            } else {
                try {
                    arguments.put(child.name, child.type.parse(new StringReader(words[index])));
                } catch (CommandSyntaxException exception) {
                    errors.add(exception.getMessage());
                    continue;
                }
            }
            Command<S> found = child.parse(words, index + 1, source, arguments, errors);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
