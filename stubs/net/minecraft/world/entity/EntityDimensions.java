// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** An entity's size. */
public record EntityDimensions(float width, float height) {
    public AABB makeBoundingBox(double x, double y, double z) {
        double w = width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + height, z + w);
    }
}
