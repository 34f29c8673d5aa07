// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world;

/** What a click did: took the action, or passed it on. */
public enum InteractionResult {
    SUCCESS, PASS
}
