// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block: in the flat world, stone or air. */
public final class BlockState {
    public static final BlockState STONE = new BlockState(false);
    public static final BlockState AIR = new BlockState(true);

    private final VoxelShape shape;

    private BlockState(boolean empty) {
        shape = new VoxelShape(empty);
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return shape;
    }

    public boolean liquid() {
        return false;
    }
}
