// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The ender dragon: a phase manager and a fight origin. In its holding pattern it flies a circle of 20 blocks
 * around the origin, 20 blocks up; hovering, it stays put.
 */
public class EnderDragon extends Mob implements Enemy {
    private final EnderDragonPhaseManager phaseManager = new EnderDragonPhaseManager();
    private BlockPos fightOrigin = new BlockPos(0, 0, 0);

    public EnderDragon(EntityType<?> type, Level level) {
        super(type, level);
    }

    public EnderDragonPhaseManager getPhaseManager() {
        return phaseManager;
    }

    public void setFightOrigin(BlockPos origin) {
        fightOrigin = origin;
    }

    @Override
    public void tick() {
        if (phaseManager.getCurrentPhase().getPhase() == EnderDragonPhase.HOLDING_PATTERN) {
            double a = Math.atan2(getZ() - fightOrigin.getZ(), getX() - fightOrigin.getX()) + 0.05;
            Vec3 want = Vec3.atBottomCenterOf(fightOrigin).add(Math.cos(a) * 20, 20, Math.sin(a) * 20);
            Vec3 to = want.subtract(position());
            if (to.length() > 1.0E-3) setDeltaMovement(to.scale(Math.min(1.0, getType().getSpeed() / to.length())));
        }
        super.tick();
    }
}
