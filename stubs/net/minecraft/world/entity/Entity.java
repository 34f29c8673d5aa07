// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Anything in the world: id, UUID, type, position, rotation, delta movement, persistent data, tick count,
 * removed flag. Each tick it moves by its delta movement, which then decays; no gravity, no collisions.
 */
public abstract class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private CompoundTag persistentData = new CompoundTag();
    public int tickCount;
    private boolean removed;
    public boolean hurtMarked;
    private boolean shiftKeyDown;
    private final RandomSource random = new RandomSource();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public Component getName() {
        return Component.literal(type.getName());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /** Between last tick's position and this tick's. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo, yo, zo).lerp(position(), partialTick);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /**
     * The partial tick is ignored here; Minecraft interpolates between the last and current
     * rotation unless the partial tick is 1.
     */
    public float getViewYRot(float partialTick) {
        return yRot;
    }

    public float getViewXRot(float partialTick) {
        return xRot;
    }

    public Vec3 getViewVector(float partialTick) {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + type.getEyeHeight(), z);
    }

    /** Turns so that the anchor (eyes or feet) looks at the target. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 d = target.subtract(anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position());
        double flat = Math.sqrt(d.x * d.x + d.z * d.z);
        // Unlike Minecraft, the yaw is not wrapped into -180..180 and no head yaw is set, so a
        // target at dx = -1 with a slightly negative dz gives about -180 - 90 = -270 degrees.
        yRot = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0);
        xRot = (float) -Math.toDegrees(Math.atan2(d.y, flat));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    /**
     * Always standing here; in Minecraft the pose comes from synced entity data, so crouching or
     * swimming changes it and the size.
     */
    public Pose getPose() {
        return Pose.STANDING;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return new EntityDimensions(getBbWidth(), getBbHeight());
    }

    public AABB getBoundingBox() {
        return getDimensions(getPose()).makeBoundingBox(x, y, z);
    }

    public float distanceTo(Entity e) {
        return (float) Math.sqrt(distanceToSqr(e));
    }

    public double distanceToSqr(Entity e) {
        return position().distanceToSqr(e.position());
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets the flag; Minecraft's discard also removes the entity from its level.
     */
    public void discard() {
        removed = true;
    }

    /**
     * Minecraft reads a NoGravity flag that defaults to false; here every flying type counts as
     * having no gravity.
     */
    public boolean isNoGravity() {
        return type.isFlying();
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /** Nothing rides anything in the stand-in's world. */
    public boolean isPassenger() {
        return false;
    }

    public void stopRiding() {
    }

    public boolean isSpectator() {
        return false;
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    public PlayerTeam getTeam() {
        return level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public RandomSource getRandom() {
        return random;
    }

    /**
     * Writes far fewer keys than Minecraft, which also stores fire, air, fall distance, tags and
     * passengers.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(x, y, z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        tag.put("NeoForgeData", persistentData);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.get("Pos") instanceof ListTag p) setPos(p.getDouble(0), p.getDouble(1), p.getDouble(2));
        if (tag.get("Motion") instanceof ListTag m) deltaMovement = new Vec3(m.getDouble(0), m.getDouble(1), m.getDouble(2));
        if (tag.get("Rotation") instanceof ListTag r) {
            yRot = r.getFloat(0);
            xRot = r.getFloat(1);
        }
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... v) {
        ListTag l = new ListTag();
        for (double d : v) l.add(new DoubleTag(d));
        return l;
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    /** Host internal: a player starts seeing this entity. */
    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        tickCount++;
        setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
        deltaMovement = deltaMovement.lengthSqr() < 1.0E-6 ? Vec3.ZERO : deltaMovement.scale(0.6);
    }
}
