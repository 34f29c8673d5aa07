// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Leads a mob to a place or an entity. In the flat world the way is always straight: a path exists to any
 * place not inside the stone, and the mob is stuck when it made no progress in the last second.
 */
public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double speed;
    private Vec3 lastCheckPos;
    private int lastCheckTick;
    private boolean stuck;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity e, double speed) {
        return start(e, e.position(), speed);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return start(null, new Vec3(x, y, z), speed);
    }

    private boolean start(Entity e, Vec3 pos, double speed) {
        // Only a target below y 0 fails here; Minecraft's pathfinding also fails for unreachable
        // places.
        if (pos.y < 0) {
            stop();
            return false;
        }
        targetEntity = e;
        targetPos = pos;
        this.speed = speed;
        stuck = false;
        lastCheckPos = mob.position();
        lastCheckTick = mob.tickCount;
        return true;
    }

    public void stop() {
        targetEntity = null;
        targetPos = null;
        mob.getMoveControl().stop();
    }

    public boolean isInProgress() {
        return targetPos != null;
    }

    public boolean isStuck() {
        return stuck;
    }

    public BlockPos getTargetPos() {
        return targetPos == null ? null : BlockPos.containing(targetPos);
    }

    public void tick() {
        if (targetPos == null) return;
        if (targetEntity != null) targetPos = targetEntity.position();
        if (mob.position().distanceTo(targetPos) < 1.0) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(targetPos.x, targetPos.y, targetPos.z, speed);
        if (mob.tickCount - lastCheckTick >= 20) {
            stuck = mob.position().distanceTo(lastCheckPos) < 0.1;
            lastCheckPos = mob.position();
            lastCheckTick = mob.tickCount;
        }
    }
}
