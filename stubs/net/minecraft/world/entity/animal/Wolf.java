// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

/** A wolf: tamable, and angry at whoever provokes it. */
public class Wolf extends TamableAnimal implements NeutralMob {
    private UUID angerTarget;

    public Wolf(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void stopBeingAngry() {
        angerTarget = null;
        setTarget(null);
    }

    @Override
    public UUID getPersistentAngerTarget() {
        // Always null here, since the stub never sets it.
        return angerTarget;
    }
}
