// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.phys.shapes;

/** A block's collision shape: in the flat world either a full block or nothing. */
public record VoxelShape(boolean isEmpty) {
}
