package com.weldelia.anybosstameablekey;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The bond as native AI goals, registered onto every bound mob.
 *
 * A bound mob stays or follows its master, joins the fight its master is in, and
 * takes the enemies who threaten its master -- all through the normal goal and
 * target selectors.
 *
 * Ally safety rides on {@link net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent}:
 * every retarget is vetoed the instant it points at an ally.
 */
public final class BondGoals {
    private BondGoals() {}

    /** Marker so the install pass can tell our goals from anything else (never strip others'). */
    interface Ours {}

    /** Register the bond's goals, once per mob. */
    public static void install(Mob mob) {
        // install may be called many times. The Ours marker check keeps it to one set of goals per
        // mob.
        boolean present = mob.goalSelector.getAvailableGoals().stream()
                .anyMatch(w -> w.getGoal() instanceof Ours);
        if (present) return; // installed already
        // Lower numbers win. Stay (0) and Follow (2) both claim MOVE, so Stay preempts Follow
        // while the mob is parked.
        mob.goalSelector.addGoal(0, new StayGoal(mob));
        mob.goalSelector.addGoal(2, new FollowGoal(mob));
        // Target priority: avenge the owner's attacker (0) before joining the owner's attack (1),
        // before guarding against nearby hostiles (2).
        mob.targetSelector.addGoal(0, new OwnerThreatGoal(mob, true));    // avenge a wrongdoer
        mob.targetSelector.addGoal(1, new OwnerThreatGoal(mob, false));   // help against the master's foe
        mob.targetSelector.addGoal(2, new DefendGoal(mob));                // guard against nearby threats
    }

    /** Strip our goals. */
    public static void uninstall(Mob mob) {
        // Only goals marked Ours are removed; the mob's own goals stay.
        mob.goalSelector.removeAllGoals(g -> g instanceof Ours);
        mob.targetSelector.removeAllGoals(g -> g instanceof Ours);
    }

    private static boolean fighting(Mob mob) {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    // ---------------------------------------------------------------- follow

    static final class FollowGoal extends Goal implements Ours {
        private final Mob mob;
        private Player owner;
        private int recalc, stuck;

        FollowGoal(Mob mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Flag.MOVE));
        }

        /**
         * Follow starts beyond far() and stops inside near(). For a mob 1 wide, it starts past 10
         * blocks and stops within 5; the gap keeps it from toggling every tick.
         */
        private double near() { return 4.0 + mob.getBbWidth(); }
        private double far() { return 9.0 + mob.getBbWidth(); }

        @Override public boolean canUse() {
            if (Bond.isStay(mob) || fighting(mob)) return false;
            Player o = Bond.owner(mob);
            if (o == null || o.isSpectator() || o.level() != mob.level()) return false;
            if (mob.distanceToSqr(o) < far() * far()) return false; // already close enough
            owner = o;
            return true;
        }

        @Override public boolean canContinueToUse() {
            return owner != null && owner.isAlive() && owner.level() == mob.level()
                    && !Bond.isStay(mob) && !fighting(mob)
                    && mob.distanceToSqr(owner) > near() * near();
        }

        /**
         * Ticked every tick so the long-range teleport check reacts at once; the path itself is
         * recomputed every 10 ticks.
         */
        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void start() { recalc = 0; stuck = 0; }

        @Override public void stop() {
            owner = null;
            mob.getNavigation().stop();
        }

        @Override public void tick() {
            mob.getLookControl().setLookAt(owner, 10f, mob.getMaxHeadXRot());
            double d = mob.distanceTo(owner);
            if (d > KeyConfig.teleportDistance()) {
                Bond.teleportNear(mob, owner);
                stuck = 0;
                return;
            }
            // recalc is 0 after start(), so the first tick paths immediately.
            if (--recalc > 0) return;
            recalc = 10;
            boolean moving = mob.getNavigation().moveTo(owner, 1.2D);
            // No path: steer straight at the master, a little above for mobs without gravity.
            if (!moving) {
                mob.getMoveControl().setWantedPosition(owner.getX(),
                        owner.getY() + (mob.isNoGravity() ? 2.0 : 0.0), owner.getZ(), 1.0D);
            }
            // No progress for a while and still far away: teleport to the master.
            if (!moving || mob.getNavigation().isStuck()) {
                // Each failed check adds 10, so 6 failed checks in a row (about 60 ticks) while
                // more than 12 blocks away trigger a teleport.
                if ((stuck += 10) >= 60 && d > 12) {
                    Bond.teleportNear(mob, owner);
                    stuck = 0;
                }
            }
            else stuck = 0;
        }
    }

    // ------------------------------------------------------------------ stay

    static final class StayGoal extends Goal implements Ours {
        private final Mob mob;
        private int recalc;

        StayGoal(Mob mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
        }

        /**
         * A fight overrides stay, so a parked mob may leave its spot to fight.
         */
        @Override public boolean canUse() { return Bond.isStay(mob) && !fighting(mob); }

        @Override public boolean canContinueToUse() { return canUse(); }

        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void stop() { mob.getNavigation().stop(); }

        @Override public void tick() {
            Vec3 spot = Bond.stayPos(mob);
            // Within 3 blocks (9 squared) of the spot counts as arrived. A null spot means just
            // stand still.
            if (spot == null || mob.position().distanceToSqr(spot) < 9) {
                mob.getNavigation().stop();
                return;
            }
            if (--recalc > 0) return;
            // The path to the stay spot is recomputed every 20 ticks.
            recalc = 20;
            if (!mob.getNavigation().moveTo(spot.x, spot.y, spot.z, 1.0D)) {
                // No path: steer straight at the stay spot.
                mob.getMoveControl().setWantedPosition(spot.x, spot.y, spot.z, 1.0D);
            }
        }
    }

    // --------------------------------------------------------------- threats

    /**
     * Fight whatever threatens your master. Two kinds of "threat":
     * <ul>
     *   <li>{@code revenge} -- someone recently struck your master.</li>
     *   <li>reinforcement -- your master recently struck someone.</li>
     * </ul>
     * The {@code LivingChangeTargetEvent} veto keeps this safe against allies.
     */
    static final class OwnerThreatGoal extends TargetGoal implements Ours {
        private final boolean revenge;
        private LivingEntity candidate;

        OwnerThreatGoal(Mob mob, boolean revenge) {
            // Neither sight nor reachability is required of the target.
            super(mob, false, false);
            this.revenge = revenge;
            setFlags(EnumSet.of(Flag.TARGET));
        }

        @Override public boolean canUse() {
            Player owner = Bond.owner(mob);
            if (owner == null) return false;
            LivingEntity t = revenge ? Bond.recentAttacker(owner) : Bond.recentVictim(owner);
            if (!Bond.isValidTarget(t, owner.getUUID(), mob)) return false;
            // Skipping the current target keeps the goal from restarting on the same mob.
            if (mob.getTarget() == t) return false; // already on them
            candidate = t;
            return true;
        }

        @Override public void start() {
            Bond.debug("{} -> {} {}", mob.getName().getString(),
                    revenge ? "avenges its master on" : "helps its master against",
                    candidate.getName().getString());
            Bond.setTarget(mob, candidate);
            // targetMob is set so TargetGoal's own continue check follows this target.
            targetMob = candidate;
            super.start();
        }

        @Override public void stop() {
            super.stop();
            candidate = null;
        }
    }

    /**
     * With no other fight, guard: a hostile near the master, or already targeting
     * them, becomes the target, preferring those targeting the master.
     */
    static final class DefendGoal extends TargetGoal implements Ours {
        private static final double SCAN = 32;
        private static final double NEAR_OWNER = 12;
        private LivingEntity candidate;
        private int scanDelay;

        DefendGoal(Mob mob) {
            super(mob, false, false);
            setFlags(EnumSet.of(Flag.TARGET));
        }

        @Override public boolean canUse() {
            // scanDelay starts at 0, so the first call scans at once. Later scans come every 5
            // ticks even while fighting.
            if (--scanDelay > 0) return false; // scan only every 5 ticks
            scanDelay = 5;
            if (fighting(mob)) return false; // one engagement at a time
            Player owner = Bond.owner(mob);
            if (owner == null) return false;
            UUID ownerId = owner.getUUID();
            // Candidates come from a box 32 blocks around the owner, but must either target the
            // owner or be within 12 blocks of it.
            List<Mob> hostiles = owner.level().getEntitiesOfClass(Mob.class,
                    owner.getBoundingBox().inflate(SCAN),
                    m -> m != mob && m instanceof Enemy && m.isAlive() && m.canBeSeenAsEnemy()
                            && !Bond.isAlly(m, ownerId, mob)
                            && (m.getTarget() == owner || m.distanceToSqr(owner) < NEAR_OWNER * NEAR_OWNER));
            LivingEntity best = null;
            double bestScore = Double.MAX_VALUE;
            for (Mob m : hostiles) {
                // The 10000 bonus puts owner-targeting mobs first. One 40 blocks away scores 1600
                // - 10000 = -8400, below any other mob's score, which is never below 0.
                double score = m.distanceToSqr(owner) - (m.getTarget() == owner ? 10000 : 0);
                if (score < bestScore) {
                    bestScore = score;
                    best = m;
                }
            }
            candidate = best;
            return candidate != null;
        }

        @Override public void start() {
            Bond.debug("{} -> guards its master from {}", mob.getName().getString(),
                    candidate.getName().getString());
            Bond.setTarget(mob, candidate);
            targetMob = candidate;
            super.start();
        }

        @Override public void stop() {
            super.stop();
            candidate = null;
        }
    }

}
