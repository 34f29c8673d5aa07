package com.weldelia.anybosstameablekey;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * Everything the key does to an entity, in one place.
 *
 * Once a mob has an owner it must stop hitting that owner, the owner's team, and everything the
 * owner controls. All of the ally checks therefore go through {@link #isAlly}, and all of the
 * clean-up goes through {@link #calm}, so there is exactly one definition of "on our side".
 */
public final class Bond {
    // ------------------------------------------------------------------ keys

    public static final String OWNER = "AnyBossKeyOwner";
    public static final String OWNER_NAME = "AnyBossKeyOwnerName";
    public static final String STAY = "AnyBossKeyStay";

    private static final String STAY_X = "AnyBossKeyStayX";
    private static final String STAY_Y = "AnyBossKeyStayY";
    private static final String STAY_Z = "AnyBossKeyStayZ";

    // Other mods write their own ownership tags. We read them so that a Tamable Cataclysm pet is
    // never re-bound and never treated as a stranger.
    private static final String TAMABLE_CATACLYSM_OWNER = "TamableCataclysmOwner";

    private Bond() {
    }

    // ------------------------------------------------------------------ debug

    // Diagnostics. Run the game with -Danybosstameablekey.debug=true to trace every bind / follow /
    // release decision. The line starts with "[key]" so it reads cleanly in the log.
    static final boolean DEBUG = Boolean.getBoolean("anybosstameablekey.debug");

    /**
     * The flag is read once when the class loads. Changing the property later has no effect.
     */
    static void debug(String msg, Object... args) {
        if (DEBUG) AnyBossTameableKey.LOGGER.info("[key] " + msg, args);
    }

    // Entity types the key leaves alone while Tamable Cataclysm is loaded.
    private static final Set<String> HANDED_OFF = Set.of(
            "legendary_monsters:posessed_paladin");

    public static boolean handedOff(Entity e) {
        // Both conditions must hold: the type is listed, and Tamable Cataclysm is loaded.
        return HANDED_OFF.contains(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString())
                && ModList.get() != null && ModList.get().isLoaded("tamablecataclysm");
    }

    // ------------------------------------------------------------------ ownership

    public static boolean isBound(Entity e) {
        return e.getPersistentData().hasUUID(OWNER);
    }

    public static @Nullable UUID ownerId(Entity e) {
        CompoundTag d = e.getPersistentData();
        return d.hasUUID(OWNER) ? d.getUUID(OWNER) : null;
    }

    public static @Nullable Player owner(Entity e) {
        UUID id = ownerId(e);
        return id == null ? null : e.level().getPlayerByUUID(id);
    }

    public static String ownerName(Entity e) {
        String n = e.getPersistentData().getString(OWNER_NAME);
        // Falls back to this text when no name was stored.
        return n.isEmpty() ? "someone else" : n;
    }

    public static boolean isStay(Entity e) {
        return e.getPersistentData().getBoolean(STAY);
    }

    public static void setStay(Mob mob, boolean stay) {
        CompoundTag d = mob.getPersistentData();
        d.putBoolean(STAY, stay);
        // Coordinates are recorded only when stay turns on. Turning it off leaves the old ones in
        // place, and isStay keeps them unused.
        if (stay) {
            d.putDouble(STAY_X, mob.getX());
            d.putDouble(STAY_Y, mob.getY());
            d.putDouble(STAY_Z, mob.getZ());
        }
    }

    public static @Nullable Vec3 stayPos(Entity e) {
        CompoundTag d = e.getPersistentData();
        // Presence is judged by STAY_X alone. The three values are always written together.
        return d.contains(STAY_X)
                ? new Vec3(d.getDouble(STAY_X), d.getDouble(STAY_Y), d.getDouble(STAY_Z))
                : null;
    }

    // ------------------------------------------------------------------ loyalty

    /**
     * True if {@code e} is {@code self}, the owner, anything the owner has bound with the key, an
     * {@link OwnableEntity} owned by the owner, or a Tamable Cataclysm pet of the owner.
     */
    public static boolean isAlly(@Nullable Entity e, UUID ownerId, @Nullable Entity self) {
        if (e == null) return false;
        if (e == self) return true;
        // The owner itself counts as an ally.
        if (ownerId.equals(e.getUUID())) return true;
        // Another mob bound to the same owner.
        if (ownerId.equals(ownerId(e))) return true;
        if (e instanceof OwnableEntity o && ownerId.equals(o.getOwnerUUID())) return true;
        // Tamable Cataclysm's owner tag on this entity.
        CompoundTag d = e.getPersistentData();
        return d.hasUUID(TAMABLE_CATACLYSM_OWNER) && ownerId.equals(d.getUUID(TAMABLE_CATACLYSM_OWNER));
    }

    /** A target a bound mob is allowed to fight. */
    public static boolean isValidTarget(@Nullable LivingEntity t, UUID ownerId, Mob pet) {
        // Levels are compared by reference, so a target in another dimension is never valid.
        // Creative and spectator players are never targets.
        return t != null
                && t.isAlive()
                && t.level() == pet.level()
                && !isAlly(t, ownerId, pet)
                && !(t instanceof ArmorStand)
                && !(t instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    /**
     * The real entity behind a hit: follows projectile and ownership chains (up to four hops) so a
     * projectile launched by our boss is traced back to our boss.
     */
    public static @Nullable Entity responsible(DamageSource source) {
        // The causing entity wins over the direct one. The direct one is used only when no causing
        // entity is recorded.
        Entity e = source.getEntity() != null ? source.getEntity() : source.getDirectEntity();
        for (int hop = 0; hop < 4 && e != null; hop++) {
            Entity next = null;
            if (e instanceof Projectile p) {
                next = p.getOwner();
            } else if (e instanceof TraceableEntity t) {
                next = t.getOwner();
            }
            // Stops at the first entity that has no owner or owns itself. A chain longer than four
            // hops returns whatever was reached after the fourth.
            if (next == null || next == e) break;
            e = next;
        }
        return e;
    }

    /**
     * Damage that carries no source entity at all and is of a kind boss abilities deal
     * (explosion, magic, wither, sonic boom, dragon breath).
     */
    public static boolean anonymousBossDamage(DamageSource source) {
        // Only damage with neither a causing nor a direct entity qualifies.
        return source.getEntity() == null
                && source.getDirectEntity() == null
                && (source.is(DamageTypes.EXPLOSION)
                        || source.is(DamageTypes.MAGIC)
                        || source.is(DamageTypes.WITHER)
                        || source.is(DamageTypes.SONIC_BOOM)
                        || source.is(DamageTypes.DRAGON_BREATH));
    }

    public static List<Mob> bossesOf(Player owner) {
        List<Mob> list = new ArrayList<>();
        if (owner.level() instanceof ServerLevel level) {
            // Scans every entity in the owner's level, so bound mobs are found at any distance
            // there but never in other dimensions.
            for (Entity e : level.getAllEntities()) {
                if (e instanceof Mob m && m.isAlive() && owner.getUUID().equals(ownerId(m))) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    public static boolean hasBossNear(Player owner, double radius) {
        // The area is a box, not a sphere. A radius of 16 reaches 16 blocks past the owner's box
        // on every axis, corners included.
        for (Mob m : owner.level()
                .getEntitiesOfClass(Mob.class, owner.getBoundingBox().inflate(radius))) {
            if (owner.getUUID().equals(ownerId(m))) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ threat memory
    // Who last hurt / last was hurt by each player, remembered independently of the mobs' current
    // target so a bound mob can still be pointed at them.

    private record Threat(LivingEntity entity, long time) {
    }

    private static final Map<UUID, Threat> ATTACKERS = new HashMap<>();
    private static final Map<UUID, Threat> VICTIMS = new HashMap<>();

    public static void rememberAttacker(Player owner, LivingEntity attacker) {
        // Only the latest attacker per owner is kept. A new one replaces the old.
        ATTACKERS.put(owner.getUUID(), new Threat(attacker, owner.level().getGameTime()));
    }

    public static void rememberVictim(Player owner, LivingEntity victim) {
        VICTIMS.put(owner.getUUID(), new Threat(victim, owner.level().getGameTime()));
    }

    public static @Nullable LivingEntity recentAttacker(Player owner) {
        // 600 ticks is 30 seconds at the normal 20 ticks per second.
        return recent(ATTACKERS, owner, 600);
    }

    public static @Nullable LivingEntity recentVictim(Player owner) {
        // 300 ticks is 15 seconds.
        return recent(VICTIMS, owner, 300);
    }

    private static @Nullable LivingEntity recent(Map<UUID, Threat> map, Player owner, int maxAge) {
        Threat t = map.get(owner.getUUID());
        if (t == null) return null;
        // Stale entries are dropped here when read: dead, in another level, or older than maxAge
        // ticks.
        if (!t.entity().isAlive()
                || t.entity().level() != owner.level()
                || owner.level().getGameTime() - t.time() > maxAge) {
            map.remove(owner.getUUID());
            return null;
        }
        return t.entity();
    }

    public static void forget(LivingEntity e) {
        // Entries are matched by identity, not by UUID.
        ATTACKERS.values().removeIf(t -> t.entity() == e);
        VICTIMS.values().removeIf(t -> t.entity() == e);
    }

    // ------------------------------------------------------------------ using the key

    private static final Map<UUID, Long> LAST_USE = new HashMap<>();

    /**
     * Returns false if the player already used the key within the last few ticks, so a single
     * click is acted on only once.
     */
    public static boolean firstUseThisTick(Player player) {
        long now = player.level().getGameTime();
        Long last = LAST_USE.get(player.getUUID());
        // A repeat within 6 ticks is ignored. A use at tick 100 blocks ticks 100 to 105 and allows
        // 106. A negative difference, where game time is behind the stored value, counts as a
        // fresh use.
        if (last != null && now - last >= 0 && now - last < 6) return false;
        LAST_USE.put(player.getUUID(), now);
        return true;
    }

    /**
     * Apply the key to one mob: bind it, toggle stay/follow, release it, or refuse with a reason.
     */
    public static void useKeyOn(Player player, Mob mob, ItemStack key) {
        // Handed-off mobs are ignored silently, with no refusal message.
        if (handedOff(mob)) return;
        if (!mob.isAlive() || mob.deathTime > 0) {
            refuse(player, "It is already gone.");
            return;
        }
        String name = mob.getName().getString();

        // Checked before ownership, so a bound mob that is later blacklisted can no longer be
        // toggled or released with the key.
        if (KeyConfig.blacklisted(mob)) {
            refuse(player, name + " cannot be bound - it is on the blacklist.");
            return;
        }

        UUID current = ownerId(mob);
        if (current != null) {
            if (!current.equals(player.getUUID())) {
                refuse(player, name + " already serves " + ownerName(mob) + ".");
                return;
            }
            // Ours: shift releases, otherwise toggle stay/follow.
            if (player.isShiftKeyDown()) {
                release(mob, player);
            } else {
                boolean stay = !isStay(mob);
                setStay(mob, stay);
                mob.getNavigation().stop();
                player.displayClientMessage(Component.literal(
                                stay ? name + " will stay here." : name + " follows you again.")
                        .withStyle(ChatFormatting.YELLOW), true);
                debug("{} -> {}", name, stay ? "stay" : "follow");
            }
            return;
        }

        // Unbound vanilla tameable animals are simply tamed, without the boss gates below.
        if (mob instanceof TamableAnimal pet) {
            if (pet.isTame()) {
                if (pet.isOwnedBy(player)) {
                    // Already ours: toggle sit.
                    boolean sit = !pet.isOrderedToSit();
                    pet.setOrderedToSit(sit);
                    pet.setInSittingPose(sit);
                    player.displayClientMessage(Component.literal(
                                    sit ? name + " sits." : name + " follows you.")
                            .withStyle(ChatFormatting.YELLOW), true);
                } else {
                    refuse(player, name + " already belongs to someone else.");
                }
                return;
            }
            // Taming a vanilla animal also consumes the key.
            pet.tame(player);
            pet.setOrderedToSit(false);
            pet.setInSittingPose(false);
            pet.setTarget(null);
            celebrate(mob, player);
            consume(player, key);
            return;
        }

        // Another mod already claimed this mob: refuse rather than bind it a second time.
        CompoundTag d = mob.getPersistentData();
        if (d.hasUUID(TAMABLE_CATACLYSM_OWNER)) {
            if (d.getUUID(TAMABLE_CATACLYSM_OWNER).equals(player.getUUID())) {
                refuse(player, name + " is already yours through its Tamable Cataclysm bond.");
            } else {
                refuse(player, name + " already serves someone else.");
            }
            return;
        }

        // Boss-only filter. Checked before the strength gate so a non-boss already below threshold
        // is still refused for not being a boss.
        if (KeyConfig.bossesOnly() && !isBoss(mob)) {
            refuse(player, name + " is not a boss - the key only answers to bosses.");
            return;
        }

        // The strength gate: the mob must be worn down below the configured share of its health.
        if (KeyConfig.requireWeakened()
                && mob.getHealth() > mob.getMaxHealth() * KeyConfig.weakenedFraction()) {
            refuse(player, name + " is too strong - wear it down first.");
            return;
        }

        // Reached only by an unclaimed mob that passed the boss and strength gates. With a max
        // health of 300 and a fraction of 0.25, health must be 75 or lower.
        bind(mob, player);
        consume(player, key);
    }

    private static void consume(Player player, ItemStack key) {
        // Creative players never lose a key, and an empty stack is never shrunk.
        if (KeyConfig.consumeKey() && !player.getAbilities().instabuild && !key.isEmpty()) {
            key.shrink(1);
        }
    }

    private static void refuse(Player player, String text) {
        player.displayClientMessage(Component.literal(text).withStyle(ChatFormatting.RED), true);
        // A null player means the sound also plays for the user.
        player.level().playSound(null, player.blockPosition(), SoundEvents.CHAIN_BREAK,
                SoundSource.PLAYERS, 0.8F, 0.6F);
    }

    // ------------------------------------------------------------------ bind

    public static void bind(Mob mob, Player player) {
        CompoundTag d = mob.getPersistentData();
        // The owner is written first. calm, apply and the ally checks all read it from persistent
        // data, and apply does nothing without it.
        d.putUUID(OWNER, player.getUUID());
        d.putString(OWNER_NAME, player.getName().getString());
        d.putBoolean(STAY, false);

        // Drop anything that could still point at us.
        mob.setTarget(null);
        mob.setLastHurtByMob(null);
        mob.setAggressive(false);
        mob.getNavigation().stop();
        if (mob instanceof NeutralMob neutral) {
            neutral.stopBeingAngry();
        }
        calm(mob, player.getUUID());
        // Drops remembered threats that point at this mob, so no owner's memory still sends allies
        // after it.
        forget(mob);

        if (KeyConfig.healOnBind()) {
            mob.setHealth(mob.getMaxHealth());
        }

        wake(mob);
        apply(mob);
        celebrate(mob, player);

        AnyBossTameableKey.LOGGER.info("{} bound {} ({}) with the key", player.getName().getString(),
                mob.getName().getString(),
                mob.getType().builtInRegistryHolder().key().location());
    }

    // Many bosses start inert until something activates them. A freshly bound one is woken by trying
    // common setter and field names, since there is no shared type to check against.
    private static final String[] WAKE_METHODS = {"setIsAct", "setAct", "setActivate", "setActivated",
            "setIsActivated", "setAwake", "setIsAwake", "setActive", "setIsActive"};
    private static final String[] WAKE_FIELDS = {"active", "awake", "activated"};

    static void wake(Mob mob) {
        Class<?> cls = mob.getClass();
        for (String name : WAKE_METHODS) {
            try {
                // getMethod finds only public methods, inherited ones included. The first name
                // that exists and runs wins. A method that throws arrives wrapped as a reflective
                // exception, and the next name is tried.
                Method m = cls.getMethod(name, boolean.class);
                m.invoke(mob, true);
                debug("{} -> woken with {}()", mob.getName().getString(), name);
                return;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // name not on this class, or it threw - keep going
            }
        }
        for (String name : WAKE_FIELDS) {
            try {
                Field f = cls.getField(name);
                int mod = f.getModifiers();
                // Only a public, per-instance, writable boolean field is set. Any other match is
                // skipped.
                if (f.getType() != boolean.class || Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
                f.setBoolean(mob, true);
                debug("{} -> woken through field {}", mob.getName().getString(), name);
                return;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
    }

    /** Undoes a bind and sets the mob free. */
    public static void release(Mob mob, Player by) {
        String name = mob.getName().getString();
        CompoundTag d = mob.getPersistentData();
        // Every key tag is removed, stay coordinates included, so a later bind starts with no
        // stale stay spot.
        d.remove(OWNER);
        d.remove(OWNER_NAME);
        d.remove(STAY);
        d.remove(STAY_X);
        d.remove(STAY_Y);
        d.remove(STAY_Z);

        leaveTeam(mob);
        BondGoals.uninstall(mob);
        List<WrappedGoal> hunting = STRIPPED.remove(mob);
        // Each goal goes back at the priority it had when it was stripped.
        if (hunting != null) hunting.forEach(w -> mob.targetSelector.addGoal(w.getPriority(), w.getGoal()));
        mob.setTarget(null);
        // The bar is made visible again, but players are not re-added here.
        showBossBar(mob);

        by.displayClientMessage(
                Component.literal("The bond breaks. " + name + " is free.").withStyle(ChatFormatting.GRAY), false);
        if (mob.level() instanceof ServerLevel level) {
            Vec3 c = mob.position().add(0, mob.getBbHeight() * 0.5, 0);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, c.x, c.y, c.z, 30, mob.getBbWidth() * 0.5,
                    mob.getBbHeight() * 0.4, mob.getBbWidth() * 0.5, 0.02);
            level.playSound(null, mob.blockPosition(), SoundEvents.CHAIN_BREAK, SoundSource.PLAYERS, 1.5F, 0.5F);
        }
        debug("{} released", name);
    }

    // ------------------------------------------------------------------ apply
    // Idempotent: safe to call again on a mob that is already bound.

    public static void apply(Mob mob) {
        UUID id = ownerId(mob);
        // Unbound mobs are left untouched, which makes this safe to call on any mob.
        if (id == null) return;

        Player owner = owner(mob);
        // Keeps the bound mob from despawning.
        mob.setPersistenceRequired();
        joinTeam(mob, id, owner);

        stripHunting(mob);
        BondGoals.install(mob);
        if (KeyConfig.hideBossBars()) hideBossBar(mob);
        home(mob, owner);
    }

    // ------------------------------------------------------------------ effects

    private static void celebrate(Mob mob, Player player) {
        String name = mob.getName().getString();
        if (mob.level() instanceof ServerLevel level) {
            // Width is floored at 0.8 so small mobs still get a visible ring. At that minimum the
            // ring radius is 0.8 * 0.9 + 0.8 = 1.52 blocks.
            double w = Math.max(0.8, mob.getBbWidth());
            double h = mob.getBbHeight();
            Vec3 c = mob.position().add(0, h * 0.5, 0);

            level.sendParticles(ParticleTypes.HEART, c.x, c.y + h * 0.3, c.z, 16,
                    w * 0.5, h * 0.3, w * 0.5, 0.1);
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, c.x, c.y, c.z, 70,
                    w * 0.5, h * 0.5, w * 0.5, 0.45);

            // Ring of light on the ground.
            for (int i = 0; i < 48; i++) {
                double angle = i * (Math.PI * 2 / 48);
                double r = w * 0.9 + 0.8;
                level.sendParticles(ParticleTypes.END_ROD,
                        mob.getX() + Math.cos(angle) * r, mob.getY() + 0.1, mob.getZ() + Math.sin(angle) * r,
                        1, 0, 0.05, 0, 0);
            }

            // A line from the player to the mob, so it reads as the key being used.
            Vec3 from = player.getEyePosition().add(player.getLookAngle().scale(0.6));
            // Steps of 0.04 give about 25 particle points along the line.
            for (double t = 0; t <= 1.0; t += 0.04) {
                Vec3 at = from.lerp(c, t);
                level.sendParticles(ParticleTypes.ENCHANT, at.x, at.y, at.z, 2, 0.05, 0.05, 0.05, 0);
            }

            level.playSound(null, mob.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS,
                    1.2F, 0.8F);
            level.playSound(null, mob.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS,
                    1.2F, 1.0F);
            level.playSound(null, mob.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS,
                    1.0F, 1.4F);
        }

        player.displayClientMessage(Component.literal("\u2726 " + name + " is bound to you.")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        player.displayClientMessage(Component.literal(
                        "It follows you, fights for you, and will never turn on you.")
                .withStyle(ChatFormatting.GRAY), false);

        if (player instanceof ServerPlayer sp) {
            // The title fades in over 5 ticks, stays for 40, and fades out over 15.
            sp.connection.send(new ClientboundSetTitlesAnimationPacket(5, 40, 15));
            sp.connection.send(new ClientboundSetTitleTextPacket(
                    Component.literal("BOUND").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
            sp.connection.send(new ClientboundSetSubtitleTextPacket(
                    Component.literal(name + " serves you now").withStyle(ChatFormatting.YELLOW)));
        }
    }

    // ------------------------------------------------------------------ boss detection
    // A mod-agnostic test for "is this entity a boss".

    private static final Map<Class<?>, List<Field>> BAR_FIELDS = new ConcurrentHashMap<>();

    /**
     * True if {@code e} is a boss: its type carries the bosses tag, it is one of the vanilla bosses,
     * it holds a boss bar, or it has at least 150 max health.
     */
    public static boolean isBoss(Entity e) {
        if (e.getType().is(Tags.EntityTypes.BOSSES)) return true;
        if (e instanceof WitherBoss || e instanceof EnderDragon || e instanceof ElderGuardian
                || e instanceof Warden) return true;
        // Any instance field declared as a boss bar makes the mob count as a boss, whether or not
        // the bar is ever shown.
        if (!barFields(e.getClass()).isEmpty()) return true;
        return e instanceof LivingEntity l && l.getMaxHealth() >= 150.0F;
    }

    private static List<Field> barFields(Class<?> cls) {
        // Computed once per class and cached, an empty list included, so the reflective scan never
        // repeats for a class.
        return BAR_FIELDS.computeIfAbsent(cls, key -> {
            List<Field> found = new ArrayList<>();
            // Walks superclasses up to, but not including, Entity. Matching uses the field's
            // declared type, so a bar held in a field of a wider type is not found.
            for (Class<?> current = key; current != null && current != Entity.class; current = current.getSuperclass()) {
                for (Field f : current.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    if (BossEvent.class.isAssignableFrom(f.getType())) {
                        try {
                            // A field that cannot be made accessible is left out rather than
                            // failing the whole scan.
                            f.setAccessible(true);
                            found.add(f);
                        } catch (RuntimeException ignored) {
                        }
                    }
                }
            }
            return found;
        });
    }

    /** Hide the mob's boss bars and take every player off them. */
    public static void hideBossBar(Mob mob) {
        for (Field f : barFields(mob.getClass())) {
            try {
                // A null field, or a bar that is not a ServerBossEvent, fails the instanceof and
                // is skipped.
                if (f.get(mob) instanceof ServerBossEvent bar) {
                    if (bar.isVisible()) bar.setVisible(false);
                    if (!bar.getPlayers().isEmpty()) bar.removeAllPlayers();
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
    }

    /** Release puts the bar back, so the mob reads as itself again. */
    private static void showBossBar(Mob mob) {
        for (Field f : barFields(mob.getClass())) {
            try {
                if (f.get(mob) instanceof ServerBossEvent bar) bar.setVisible(true);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ AI

    // The hunting goals taken at bind, given back on release; a removed mob's are dropped.
    private static final Map<Mob, List<WrappedGoal>> STRIPPED = new HashMap<>();

    /** Stop the mob from hunting on its own. */
    public static void stripHunting(Mob mob) {
        // Entries for mobs already removed from the world are purged here. Apart from release,
        // nothing else empties this map.
        STRIPPED.keySet().removeIf(Entity::isRemoved);
        List<WrappedGoal> hunting = mob.targetSelector.getAvailableGoals().stream()
                .filter(w -> w.getGoal() instanceof NearestAttackableTargetGoal).toList();
        // Goals are appended. A second call on the same mob adds only goals that have come back
        // since the first, and the originals stay for release.
        if (!hunting.isEmpty()) STRIPPED.computeIfAbsent(mob, m -> new ArrayList<>()).addAll(hunting);
        // Only NearestAttackableTargetGoal instances are stripped. Other target goals, such as
        // hurt-by retaliation, stay in place.
        mob.targetSelector.removeAllGoals(g -> g instanceof NearestAttackableTargetGoal);
    }

    /** Point a mob at a target, also through its brain memory and, for a Warden, its anger. */
    public static void setTarget(Mob mob, LivingEntity target) {
        mob.setTarget(target);
        Brain<?> brain = mob.getBrain();
        if (brain.checkMemory(MemoryModuleType.ATTACK_TARGET, MemoryStatus.REGISTERED)) {
            brain.setMemory(MemoryModuleType.ATTACK_TARGET, target);
        }
        if (mob instanceof Warden warden) {
            warden.increaseAngerAt(target, 150, false);
        }
    }

    /** Remove every current and remembered link between {@code mob} and anything the owner controls. */
    public static void calm(Mob mob, UUID ownerId) {
        LivingEntity t = mob.getTarget();
        if (t != null && isAlly(t, ownerId, mob)) mob.setTarget(null);

        LivingEntity hurtBy = mob.getLastHurtByMob();
        if (hurtBy != null && isAlly(hurtBy, ownerId, mob)) mob.setLastHurtByMob(null);

        Brain<?> brain = mob.getBrain();
        if (brain.checkMemory(MemoryModuleType.ATTACK_TARGET, MemoryStatus.VALUE_PRESENT)) {
            Optional<LivingEntity> attack = brain.getMemory(MemoryModuleType.ATTACK_TARGET);
            if (attack.isPresent() && isAlly(attack.get(), ownerId, mob)) {
                brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
            }
        }
        if (brain.checkMemory(MemoryModuleType.ANGRY_AT, MemoryStatus.VALUE_PRESENT)) {
            Optional<UUID> angry = brain.getMemory(MemoryModuleType.ANGRY_AT);
            // Only a server level can resolve the remembered UUID to an entity for the ally check.
            if (angry.isPresent() && (angry.get().equals(ownerId)
                    || (mob.level() instanceof ServerLevel sl
                            && isAlly(sl.getEntity(angry.get()), ownerId, mob)))) {
                brain.eraseMemory(MemoryModuleType.ANGRY_AT);
            }
        }
        // Universal anger is erased whatever it is aimed at.
        if (brain.checkMemory(MemoryModuleType.UNIVERSAL_ANGER, MemoryStatus.VALUE_PRESENT)) {
            brain.eraseMemory(MemoryModuleType.UNIVERSAL_ANGER);
        }
        if (mob instanceof NeutralMob neutral && ownerId.equals(neutral.getPersistentAngerTarget())) {
            neutral.stopBeingAngry();
        }

        if (mob instanceof WitherBoss wither) {
            // Each of the wither's three head targets is an entity id. Setting 0 clears it.
            for (int head = 0; head < 3; head++) {
                Entity e = mob.level().getEntity(wither.getAlternativeTarget(head));
                if (e != null && isAlly(e, ownerId, mob)) {
                    wither.setAlternativeTarget(head, 0);
                }
            }
        }
        // Runs only on every 10th tick and clears only anger at the owner. Anger at the owner's
        // other allies is not cleared here.
        if (mob instanceof Warden warden && mob.tickCount % 10 == 0) {
            Player o = mob.level().getPlayerByUUID(ownerId);
            if (o != null) warden.clearAnger(o);
        }
    }

    // ------------------------------------------------------------------ home restriction
    // Keeps a bound mob's home on its stay spot or its owner. The method that sets home is found
    // once per class.

    private static final Map<Class<?>, Optional<Method>> HOME_SETTERS = new ConcurrentHashMap<>();

    public static void home(Mob mob, @Nullable Player owner) {
        BlockPos anchor;
        if (isStay(mob)) {
            Vec3 p = stayPos(mob);
            // A stay flag without saved coordinates anchors on the mob's current block.
            anchor = p == null ? mob.blockPosition() : BlockPos.containing(p);
        } else if (owner != null && owner.level() == mob.level()) {
            anchor = owner.blockPosition();
        } else {
            // With no stay spot and no owner in this level, the home is left as it was.
            return;
        }

        // Move an existing restriction onto the anchor, with at least a 12-block radius.
        if (mob.hasRestriction()) {
            // Only a mob that already has a restriction is moved. The radius never drops below 12:
            // a radius of 5 becomes 12, and one of 30 stays 30.
            mob.restrictTo(anchor, (int) Math.max(12, mob.getRestrictRadius()));
        }

        // The lookup result is cached per class, found or not, so a missing setter is never
        // searched for again.
        Optional<Method> setter = HOME_SETTERS.computeIfAbsent(mob.getClass(), Bond::findHomeSetter);
        setter.ifPresent(m -> {
            try {
                m.invoke(mob, anchor);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        });
    }

    private static Optional<Method> findHomeSetter(Class<?> cls) {
        for (String name : new String[]{"setHomePos", "setHomePosition", "setHome"}) {
            try {
                Method m = cls.getMethod(name, BlockPos.class);
                m.setAccessible(true);
                return Optional.of(m);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        return Optional.empty();
    }

    // ------------------------------------------------------------------ ender dragon
    // The dragon flies in endless patterns around a fight origin, so ground-following is out. We steer
    // it by hand and keep it hovering.

    /** Glide the dragon toward its stay spot, or to 12 blocks above its owner, stopping 8 blocks short. */
    public static void dragonGlide(EnderDragon dragon) {
        if (dragon.getPhaseManager().getCurrentPhase().getPhase() == EnderDragonPhase.DYING) return;

        Vec3 want;
        if (isStay(dragon)) {
            want = stayPos(dragon);
            if (want == null) return;
        } else {
            Player o = owner(dragon);
            // The dragon does not move while the owner is offline or in another dimension.
            if (o == null || o.level() != dragon.level()) return;
            want = o.position().add(0, 12, 0);
        }

        Vec3 cur = dragon.position();
        Vec3 to = want.subtract(cur);
        double dist = to.length();
        if (dist < 8.0) return;
        // Moves at most 1.4 blocks per call and never closer than 8. At 20 blocks away the step is
        // 1.4; at 8.5 away it is 0.5, which lands exactly on the 8-block edge.
        Vec3 step = to.scale(Math.min(1.4, dist - 8.0) / dist);
        dragon.setPos(cur.x + step.x, cur.y + step.y, cur.z + step.z);
        if (dragon.tickCount % 5 == 0) {
            // Setting the phase the dragon is already in does nothing, so going through
            // HOLDING_PATTERN first makes HOVERING start over every 5 ticks.
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
        }
    }

    /** Keep the dragon hovering and move its fight origin to its stay spot or its owner. */
    public static void dragon(EnderDragon dragon, @Nullable Player owner) {
        EnderDragonPhase<?> phase = dragon.getPhaseManager().getCurrentPhase().getPhase();
        if (phase == EnderDragonPhase.DYING) return;

        if (phase != EnderDragonPhase.HOVERING) {
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
        }
        if (owner != null && owner.level() == dragon.level()) {
            // The fight origin moves only while the owner is in the dragon's level, even when the
            // dragon is staying.
            BlockPos anchor = isStay(dragon) && stayPos(dragon) != null
                    ? BlockPos.containing(stayPos(dragon)) : owner.blockPosition();
            dragon.setFightOrigin(anchor);
        }
    }

    public static void teleportNear(Mob mob, Entity owner) {
        BlockPos base = owner.blockPosition();
        // The spread grows with the mob's size. A 2.5-wide mob gives a spread of 6, so offsets run
        // from -6 to 6.
        int spread = 3 + (int) Math.ceil(mob.getBbWidth());
        for (int attempt = 0; attempt < 20; attempt++) {
            int dx = mob.getRandom().nextInt(spread * 2 + 1) - spread;
            int dz = mob.getRandom().nextInt(spread * 2 + 1) - spread;
            // Skips the 3x3 column centred on the owner, so the mob does not land on top of them.
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) continue;
            // Higher spots are tried first, from 3 above to 3 below the owner's feet.
            for (int dy = 3; dy >= -3; dy--) {
                BlockPos pos = base.offset(dx, dy, dz);
                if (canStandAt(mob, pos)) {
                    mob.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                    mob.getNavigation().stop();
                    debug("{} -> jumped to its master", mob.getName().getString());
                    return;
                }
            }
        }
        // Nowhere clean to land: appear overlapping the owner rather than not come at all.
        mob.teleportTo(owner.getX(), owner.getY(), owner.getZ());
        mob.getNavigation().stop();
    }

    private static boolean canStandAt(Mob mob, BlockPos pos) {
        // A mob without gravity needs no floor.
        if (!mob.isNoGravity()) {
            BlockState floor = mob.level().getBlockState(pos.below());
            if (floor.getCollisionShape(mob.level(), pos.below()).isEmpty() || floor.liquid()) return false;
        }
        AABB box = mob.getDimensions(mob.getPose()).makeBoundingBox(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return mob.level().noCollision(mob, box) && !mob.level().containsAnyLiquid(box);
    }

    // ------------------------------------------------------------------ teams

    public static void joinTeam(Mob mob, UUID ownerId, @Nullable Player owner) {
        try {
            Scoreboard board = mob.level().getScoreboard();
            // An owner who is already on a team brings the mob onto that team instead of the key's
            // own.
            PlayerTeam team = owner != null ? board.getPlayersTeam(owner.getScoreboardName()) : null;
            if (team == null) {
                // The fallback name uses the first 8 characters of the owner's UUID. A UUID
                // starting 0f3c9a21- gives abk_0f3c9a21.
                String name = "abk_" + ownerId.toString().substring(0, 8);
                team = board.getPlayerTeam(name);
                // A new team is created only while the owner is loaded. Otherwise the mob stays
                // off any team until a later call finds the owner.
                if (team == null && owner != null) {
                    team = board.addPlayerTeam(name);
                    team.setDisplayName(Component.literal(owner.getName().getString() + "'s bosses"));
                    // The owner joins the new team too, so team rules cover both sides.
                    board.addPlayerToTeam(owner.getScoreboardName(), team);
                }
            }
            if (team != null && mob.getTeam() != team) {
                board.addPlayerToTeam(mob.getScoreboardName(), team);
            }
        } catch (RuntimeException e) {
            // Failures are traced only in debug mode.
            debug("could not put {} on its master's team: {}", mob.getName().getString(), e.toString());
        }
    }

    private static void leaveTeam(Mob mob) {
        try {
            Scoreboard board = mob.level().getScoreboard();
            PlayerTeam team = board.getPlayersTeam(mob.getScoreboardName());
            if (team != null) board.removePlayerFromTeam(mob.getScoreboardName(), team);
        } catch (RuntimeException ignored) {
        }
    }

    // ------------------------------------------------------------------ targeting by look

    /**
     * The nearest living mob the player is looking at, within range and not behind a wall. Hitboxes
     * are inflated for leniency, and a hit on a multipart piece counts as its parent mob.
     */
    public static @Nullable Mob aimedAt(Player player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        Vec3 end = eye.add(look.scale(range));

        BlockHitResult wall = player.level().clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A wall in the way caps reach at its distance plus half a block, so a mob standing flush
        // against the wall can still be picked.
        double reach = wall.getType() == HitResult.Type.MISS ? range : wall.getLocation().distanceTo(eye) + 0.5;

        Mob best = null;
        double bestDist = Double.MAX_VALUE;
        // The search box spans the whole look ray plus 4 blocks each way, which covers the
        // inflated hitboxes below.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(4.0);
        for (Entity e : player.level().getEntities(player, search)) {
            // A hit is tested against the part's own box but reported as its parent mob.
            Entity root = e instanceof PartEntity<?> part ? part.getParent() : e;
            if (!(root instanceof Mob m) || !m.isAlive()) continue;

            // Hitboxes grow by 15% of their width, with at least half a block. A 10-wide mob grows
            // by 1.5; a 1-wide mob grows by 0.5.
            AABB box = e.getBoundingBox().inflate(Math.max(0.5, e.getBbWidth() * 0.15));
            double d;
            if (box.contains(eye)) {
                // A box around the player's eyes counts as distance 0, so an overlapping mob
                // always wins.
                d = 0;
            } else {
                Optional<Vec3> hit = box.clip(eye, end);
                if (hit.isEmpty()) continue;
                d = hit.get().distanceTo(eye);
            }
            // Behind the wall (with a half-block allowance), or farther than the best so far?
            if (d > reach || d >= bestDist) continue;
            bestDist = d;
            best = m;
        }
        return best;
    }
}
