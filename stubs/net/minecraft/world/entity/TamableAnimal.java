// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An animal a player can tame, and order to sit. */
public abstract class TamableAnimal extends Mob implements OwnableEntity {
    private UUID owner;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return owner != null;
    }

    public void tame(Player player) {
        owner = player.getUUID();
    }

    @Override
    public UUID getOwnerUUID() {
        return owner;
    }

    public boolean isOwnedBy(LivingEntity e) {
        return e.getUUID().equals(owner);
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean sit) {
        orderedToSit = sit;
    }

    public boolean isInSittingPose() {
        return inSittingPose;
    }

    public void setInSittingPose(boolean sit) {
        inSittingPose = sit;
    }
}
