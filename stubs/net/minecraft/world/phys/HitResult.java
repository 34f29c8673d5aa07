// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.phys;

/** What a ray hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public Vec3 getLocation() {
        return location;
    }

    public enum Type {
        /**
         * No ENTITY type in this stub, unlike Minecraft.
         */
        MISS, BLOCK
    }
}
