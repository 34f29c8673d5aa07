// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** A ray's hit on a block, or its miss. */
public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, BlockPos pos, boolean miss) {
        super(location);
        this.pos = pos;
        this.miss = miss;
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
