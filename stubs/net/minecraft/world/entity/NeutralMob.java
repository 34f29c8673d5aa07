// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

/** A mob that angers at whoever provokes it. */
public interface NeutralMob {
    void stopBeingAngry();

    UUID getPersistentAngerTarget();
}
