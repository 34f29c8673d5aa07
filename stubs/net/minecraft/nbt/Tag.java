// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.nbt;

/** A value in saved data. */
public interface Tag {
}
