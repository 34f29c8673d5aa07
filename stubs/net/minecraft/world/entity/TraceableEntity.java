// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

/** An entity that traces back to another, its owner. */
public interface TraceableEntity {
    Entity getOwner();
}
