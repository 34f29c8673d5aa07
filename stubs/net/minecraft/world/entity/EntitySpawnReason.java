// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

/** Why an entity is being created. */
public enum EntitySpawnReason {
    LOAD, COMMAND
}
