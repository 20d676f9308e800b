// Stand-in for brigadier's CommandDispatcher: walks the command tree over the words of a line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) { root.then(command); }

    public int execute(String line, S source) throws CommandSyntaxException {
        // Drops a leading slash, which brigadier's own execute does not do.
        List<String> words = List.of(line.trim().replaceFirst("^/", "").split("\\s+"));
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S> node = root;
        int at = 0;
        walk:
        while (at < words.size()) {
            for (ArgumentBuilder<S> child : node.children.values()) {
                if (!child.requirement.test(source)) continue;
                ListIterator<String> it = words.listIterator(at);
                try {
                    arguments.put(child.name, child.type.parse(it));
                } catch (Exception e) {
                    continue;
                }
                node = child;
                at = it.nextIndex();
                continue walk;
            }
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        return node.command.applyAsInt(new CommandContext<>(source, arguments));
    }
}
