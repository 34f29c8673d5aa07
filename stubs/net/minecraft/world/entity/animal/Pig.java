// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A pig. */
public class Pig extends Mob {
    public Pig(EntityType<?> type, Level level) {
        super(type, level);
    }
}
