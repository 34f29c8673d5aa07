// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.sounds;

/** A sound. The stand-in plays none. */
public class SoundEvent {
}
