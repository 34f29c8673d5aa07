// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Hunts the nearest attackable entity of a class within range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private static final double RANGE = 35;
    private final Class<T> targetType;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee, false);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        targetMob = null;
        double best = RANGE * RANGE;
        for (T t : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(RANGE), this::attackable)) {
            if (mob.distanceToSqr(t) < best) {
                best = mob.distanceToSqr(t);
                targetMob = t;
            }
        }
        return targetMob != null;
    }
}
