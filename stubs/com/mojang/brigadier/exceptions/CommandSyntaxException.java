// Stand-in for Brigadier's class of this name (see README): only what this mod calls.
package com.mojang.brigadier.exceptions;

/** A command that cannot be parsed or run; {@link #getMessage()} is what the source is shown. */
public class CommandSyntaxException extends Exception {
    /** Stand-in internal: the real library builds these through exception types. */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
