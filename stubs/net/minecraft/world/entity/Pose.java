// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

/** An entity's pose. */
public enum Pose {
    STANDING
}
