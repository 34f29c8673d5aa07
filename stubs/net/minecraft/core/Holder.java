// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A registered value with its key. */
public interface Holder<T> {
    /** A holder that knows its key. */
    record Reference<T>(ResourceKey<T> key) implements Holder<T> {
    }
}
