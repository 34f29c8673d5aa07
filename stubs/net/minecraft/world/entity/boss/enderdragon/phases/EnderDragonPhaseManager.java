// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.boss.enderdragon.phases;

/** Holds the dragon's phase; it starts circling its fight origin. */
public class EnderDragonPhaseManager {
    private EnderDragonPhase<?> phase = EnderDragonPhase.HOLDING_PATTERN;

    public DragonPhaseInstance getCurrentPhase() {
        EnderDragonPhase<?> current = phase;
        return () -> current;
    }

    public void setPhase(EnderDragonPhase<?> phase) {
        this.phase = phase;
    }
}
