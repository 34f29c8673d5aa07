// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** An armor stand: living, but no mob. */
public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<?> type, Level level) {
        super(type, level);
    }
}
