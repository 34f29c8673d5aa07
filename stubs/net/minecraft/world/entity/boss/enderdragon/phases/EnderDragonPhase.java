// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.boss.enderdragon.phases;

/** A dragon phase. */
public final class EnderDragonPhase<T extends DragonPhaseInstance> {
    public static final EnderDragonPhase<DragonPhaseInstance> HOLDING_PATTERN = new EnderDragonPhase<>("HoldingPattern");
    public static final EnderDragonPhase<DragonPhaseInstance> HOVERING = new EnderDragonPhase<>("Hover");
    public static final EnderDragonPhase<DragonPhaseInstance> DYING = new EnderDragonPhase<>("Dying");

    private final String name;

    private EnderDragonPhase(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
