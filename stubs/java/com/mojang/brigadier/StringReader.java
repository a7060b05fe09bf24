// Stand-in for Brigadier's StringReader.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one word of a command; the dispatcher has already split the input on spaces. */
public class StringReader {
    private final String string;

    public StringReader(String string) {
        this.string = string;
    }

    public String readUnquotedString() {
        return string;
    }

    public int readInt() throws CommandSyntaxException {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException exception) {
            throw new CommandSyntaxException("Expected a whole number, found '" + string + "'");
        }
    }
}
