// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns a mob's head; the stand-in turns the whole mob at once. */
public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity e, float maxYaw, float maxPitch) {
        mob.lookAt(EntityAnchorArgument.Anchor.EYES, e.getEyePosition());
    }
}
