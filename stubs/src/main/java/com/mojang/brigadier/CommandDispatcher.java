// Stand-in for Brigadier's CommandDispatcher (host): a small parser that walks the registered builders.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, ArgumentBuilder<S, ?>> roots = new LinkedHashMap<>();

    /**
     * Stores the builder, with a repeated literal replacing the earlier one, and returns an empty
     * node. Real Brigadier builds the node, merges repeats and returns it.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
        return new LiteralCommandNode<>();
    }

    /** Host: runs one command line, its words split on spaces. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Collection<ArgumentBuilder<S, ?>> children = roots.values();
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split(" +")) {
            node = child(children, word, source, arguments);
            children = node.getArguments();
        }
        if (node == null || node.getCommand() == null)
            throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(Collection<ArgumentBuilder<S, ?>> children, String word, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : children)
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                // Real Brigadier skips a node whose requirement fails, so it reports the word as
                // unknown rather than refused.
                if (!child.getRequirement().test(source))
                    throw new CommandSyntaxException("Permission refused for '" + word + "'");
                return child;
            }
        CommandSyntaxException refused = new CommandSyntaxException("Unknown command word '" + word + "'");
        for (ArgumentBuilder<S, ?> child : children)
            if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.getRequirement().test(source)) {
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    refused = e;
                }
            }
        throw refused;
    }
}
