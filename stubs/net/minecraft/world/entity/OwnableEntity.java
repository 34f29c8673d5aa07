// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

/** An entity with an owner. */
public interface OwnableEntity {
    UUID getOwnerUUID();
}
