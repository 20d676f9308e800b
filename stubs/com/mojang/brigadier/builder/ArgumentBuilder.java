// Stand-in for brigadier's argument builders and command nodes: a literal or argument node with its
// requirement, command and children. A child whose name is already there merges into it.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class ArgumentBuilder<S> {
    public final String name;
    public final ArgumentType<?> type;
    public final Map<String, ArgumentBuilder<S>> children = new LinkedHashMap<>();
    public Predicate<S> requirement = source -> true;
    public ToIntFunction<CommandContext<S>> command;

    public ArgumentBuilder(String name, ArgumentType<?> type) { this.name = name; this.type = type; }

    public static <S> ArgumentBuilder<S> literal(String name) {
        return new ArgumentBuilder<>(name, words -> {
            // A word that is not this literal throws IllegalArgumentException here, where
            // brigadier's literal node reports a CommandSyntaxException.
            if (!words.next().equals(name)) throw new IllegalArgumentException(name);
            return name;
        });
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) { this.requirement = requirement; return this; }

    public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) { this.command = command; return this; }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        ArgumentBuilder<S> old = children.putIfAbsent(child.name, child);
        if (old != null) {
            if (child.command != null) old.command = child.command;
            child.children.values().forEach(old::then);
        }
        return this;
    }
}
