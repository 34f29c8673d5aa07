// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** The elder guardian. */
public class ElderGuardian extends Mob implements Enemy {
    public ElderGuardian(EntityType<?> type, Level level) {
        super(type, level);
    }
}
