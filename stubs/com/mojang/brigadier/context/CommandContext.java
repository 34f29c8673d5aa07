// Stand-in for Brigadier's class of this name (see README): only what this mod calls.
package com.mojang.brigadier.context;

import java.util.Map;

/** The source running a command and the argument values parsed on the way to it. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    /** Stand-in internal: built by the dispatcher. */
    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("No argument '" + name + "' of type " + clazz.getName());
        }
        return clazz.cast(value);
    }
}
