// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.boss.enderdragon.phases;

/** The dragon's running phase. */
public interface DragonPhaseInstance {
    EnderDragonPhase<? extends DragonPhaseInstance> getPhase();
}
