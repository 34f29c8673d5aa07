// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.sounds;

/** Sound categories. */
public enum SoundSource {
    PLAYERS, NEUTRAL
}
