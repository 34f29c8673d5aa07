// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Walks a mob straight toward a wanted position at its speed, until it is there. Mobs with gravity keep to
 * their height; flying ones move in all three axes.
 */
public class MoveControl {
    private final Mob mob;
    private Vec3 wanted;
    private double speed;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wanted = new Vec3(x, mob.isNoGravity() ? y : mob.getY(), z);
        this.speed = speed;
    }

    /** Host internal: stops walking. */
    public void stop() {
        wanted = null;
    }

    public void tick() {
        if (wanted == null) return;
        Vec3 to = wanted.subtract(mob.position());
        double step = speed * mob.getType().getSpeed();
        double d = to.length();
        // Sets the position directly, with no physics or collision; Minecraft's MoveControl drives
        // movement speed instead.
        Vec3 next = d <= step ? wanted : mob.position().add(to.scale(step / d));
        mob.moveTo(next.x, next.y, next.z, d > 1.0E-4 ? (float) Math.toDegrees(Math.atan2(to.z, to.x)) - 90f : mob.getYRot(),
                mob.getXRot());
        if (d <= step) wanted = null;
    }
}
