// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

/**
 * One flat world: every block below y=0 is solid stone, everything at y>=0 is air, no liquids. It holds the
 * entities; a client level sees the same list as the server's.
 */
public abstract class Level {
    protected final List<Entity> entities;
    private final boolean clientSide;
    protected long gameTime;

    protected Level(List<Entity> entities, boolean clientSide) {
        this.entities = entities;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public abstract long getGameTime();

    public abstract Scoreboard getScoreboard();

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public BlockState getBlockState(BlockPos pos) {
        return pos.getY() < 0 ? BlockState.STONE : BlockState.AIR;
    }

    /**
     * Only the box's bottom is tested against the ground plane; Minecraft's noCollision also tests
     * block shapes, solid entities and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        return box.minY >= 0;
    }

    public boolean containsAnyLiquid(AABB box) {
        return false;
    }

    /** Where the ray first enters the ground (the plane y=0 from above), or a miss at its end. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.from();
        Vec3 to = ctx.to();
        if (from.y < 0) return new BlockHitResult(from, BlockPos.containing(from), false);
        if (to.y >= 0) return new BlockHitResult(to, BlockPos.containing(to), true);
        Vec3 hit = from.lerp(to, from.y / (from.y - to.y));
        return new BlockHitResult(hit, BlockPos.containing(hit.x, -1, hit.z), false);
    }

    /**
     * Plays nothing in this stub; Minecraft plays the sound to nearby players other than the one
     * passed.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id && !e.isRemoved()) return e;
        }
        return null;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) {
            if (e.getUUID().equals(id) && !e.isRemoved()) return e;
        }
        return null;
    }

    public Player getPlayerByUUID(UUID id) {
        return getEntity(id) instanceof Player p ? p : null;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box)) found.add(e);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getEntities(null, box)) {
            if (type.isInstance(e) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }
}
