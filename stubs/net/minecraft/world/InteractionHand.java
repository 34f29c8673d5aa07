// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world;

/** A hand. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
