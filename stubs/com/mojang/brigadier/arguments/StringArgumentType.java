// Stand-in for brigadier's StringArgumentType: one word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType {
    /**
     * One bare word; brigadier's string() also reads a quoted phrase.
     */
    public static ArgumentType<String> string() { return words -> words.next(); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
}
