// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A mob's goals. Each tick it stops the running goals that can't continue, starts by priority (lower first) each
 * goal that can be used and whose flags are free or held by interruptable goals of lower priority, then ticks
 * the running ones.
 */
public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : List.copyOf(goals)) {
            if (!filter.test(w.getGoal())) continue;
            if (w.isRunning()) w.stop();
            goals.remove(w);
        }
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return Collections.unmodifiableSet(goals);
    }

    public void tick() {
        List<WrappedGoal> byPriority = new ArrayList<>(goals);
        byPriority.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : byPriority) {
            if (w.isRunning() && !w.getGoal().canContinueToUse()) w.stop();
        }
        for (WrappedGoal w : byPriority) {
            if (w.isRunning() || !goals.contains(w) || !flagsFree(w, byPriority) || !w.getGoal().canUse()) continue;
            for (WrappedGoal other : byPriority) {
                if (other.isRunning() && shares(other, w)) other.stop();
            }
            w.start();
        }
        for (WrappedGoal w : byPriority) {
            // Ticks every running goal on each call and ignores requiresUpdateEveryTick; in
            // Minecraft, goals without it tick only every other tick.
            if (w.isRunning()) w.getGoal().tick();
        }
    }

    private static boolean flagsFree(WrappedGoal w, List<WrappedGoal> all) {
        for (WrappedGoal other : all) {
            if (other.isRunning() && shares(other, w)
                    && !(other.getPriority() > w.getPriority() && other.getGoal().isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    private static boolean shares(WrappedGoal a, WrappedGoal b) {
        return !Collections.disjoint(a.getGoal().getFlags(), b.getGoal().getFlags());
    }
}
