// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** The wither: a boss bar shown to the players who see it, and a target id per head. */
public class WitherBoss extends Mob implements Enemy {
    private final ServerBossEvent bossEvent = new ServerBossEvent();
    private final int[] headTargets = new int[3];

    public WitherBoss(EntityType<?> type, Level level) {
        super(type, level);
    }

    public int getAlternativeTarget(int head) {
        return headTargets[head];
    }

    public void setAlternativeTarget(int head, int entityId) {
        headTargets[head] = entityId;
    }

    /** Host internal: the boss bar, for the start's listing. */
    public ServerBossEvent getBossEvent() {
        return bossEvent;
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        bossEvent.addPlayer(player);
    }
}
