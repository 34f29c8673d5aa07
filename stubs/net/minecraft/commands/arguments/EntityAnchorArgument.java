// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.commands.arguments;

/** Which point of an entity looks at something. */
public final class EntityAnchorArgument {
    private EntityAnchorArgument() {
    }

    /** The feet or the eyes. */
    public enum Anchor {
        FEET, EYES
    }
}
