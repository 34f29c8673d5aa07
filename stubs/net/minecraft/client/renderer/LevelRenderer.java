// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Draws the level. */
public final class LevelRenderer {
    private LevelRenderer() {
    }

    /** Packed sky and block light: full daylight in the air, dark inside the stone. */
    public static int getLightColor(Level level, BlockPos pos) {
        return pos.getY() < 0 ? 0 : 0xF000F0;
    }
}
