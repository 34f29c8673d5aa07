/*
 * Routes key clicks and per-tick, targeting, damage and death events for bound mobs into Bond.
 * Both entity-interaction handlers first pick the clicked mob for Tether. Then, if the held stack
 * is the key and the resolved mob is not handed off, they cancel the event with SUCCESS and apply
 * the key on the server. The join and tick handlers keep bound mobs' bonds applied and keep the
 * mobs near their owners. The target and damage handlers veto harm between a bound mob and its
 * owner's allies, and record per-player attackers and victims for the threat goals.
 */
package com.weldelia.anybosstameablekey;

import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Interaction capture and per-mob upkeep. */
public final class BondEvents {
    private BondEvents() {}

    /**
     * Highest priority, so the cancellation is already set when normal-priority listeners see the
     * click.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // Tether picking runs before the handed-off check in keyTarget, so a handed-off mob can
        // still be picked; pickForTether does its own key check.
        pickForTether(event.getEntity(), event.getItemStack(), event.getTarget());
        Mob mob = keyTarget(event.getItemStack(), event.getTarget());
        if (mob == null) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        use(event.getEntity(), mob, event.getItemStack());
    }

    /**
     * Same flow for the position-specific event; if both events reach here for one click, use
     * gates each application on Bond.firstUseThisTick(player).
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractAt(PlayerInteractEvent.EntityInteractSpecific event) {
        pickForTether(event.getEntity(), event.getItemStack(), event.getTarget());
        Mob mob = keyTarget(event.getItemStack(), event.getTarget());
        if (mob == null) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        use(event.getEntity(), mob, event.getItemStack());
    }

    private static void pickForTether(Player player, ItemStack stack, Entity clicked) {
        if (player.level().isClientSide() || !stack.is(KeyItems.KEY.get())) return;
        // A click on a multipart mob reports the part, so the parent is taken to reach the whole
        // mob.
        Entity target = clicked instanceof PartEntity<?> part ? part.getParent() : clicked;
        if (target instanceof Mob touched) Tether.pick(player, touched);
    }

    /** The one target rule for every interaction event: a mob that isn't handed off. */
    private static Mob keyTarget(ItemStack stack, Entity clicked) {
        if (!stack.is(KeyItems.KEY.get())) return null;
        Entity target = clicked instanceof PartEntity<?> part ? part.getParent() : clicked;
        // Non-mob entities and handed-off mobs give null, and the caller then leaves the event
        // uncancelled.
        return target instanceof Mob mob && !Bond.handedOff(mob) ? mob : null;
    }

    private static void use(Player player, Mob mob, ItemStack key) {
        // The caller cancels the event on both sides, but only the server reaches useKeyOn.
        if (player.level().isClientSide() || !Bond.firstUseThisTick(player)) return;
        Bond.useKeyOn(player, mob, key);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // The join event also fires when a saved entity is loaded, so a reloaded bound mob gets
        // its bond reapplied.
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof Mob mob && Bond.isBound(mob)) {
            Bond.apply(mob);
        }
    }

    /**
     * Per-tick upkeep of bound mobs: calming, keeping up with the owner,
     * boss-bar hiding and periodic reapplication of the bond.
     */
    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.level().isClientSide()) return;
        UUID ownerId = Bond.ownerId(mob);
        // Mobs without an owner id stop here, so ordinary mobs pay only for this lookup.
        if (ownerId == null) return;

        Bond.calm(mob, ownerId);

        // Dragons get glide assistance every tick.
        if (mob instanceof EnderDragon glider) {
            // Placed before the every-10-ticks gate, so gliding runs on every tick.
            Bond.dragonGlide(glider);
        }

        // The remaining upkeep runs on every 10th tick of the mob's own tickCount, so different
        // mobs do this work on different ticks.
        if (mob.tickCount % 10 != 0) return;
        Player owner = Bond.owner(mob);
        LivingEntity fightingNow = mob.getTarget();
        boolean engaged = fightingNow != null && fightingNow.isAlive();
        // An idle, following mob that strays too far from its owner is brought back.
        if (owner != null && !owner.isSpectator() && owner.level() == mob.level()
                && !Bond.isStay(mob) && !engaged) {
            // With a teleport distance of 32, a dragon is moved only once it is more than 64
            // blocks away, and it lands 12 blocks above the owner; other mobs are moved past 32
            // blocks through teleportNear.
            double far = KeyConfig.teleportDistance();
            if (mob instanceof EnderDragon) {
                // Dragons use twice the distance and arrive above their owner.
                if (mob.distanceTo(owner) > far * 2.0) {
                    mob.teleportTo(owner.getX(), owner.getY() + 12, owner.getZ());
                    Bond.debug("{} -> flew to its master's sky", mob.getName().getString());
                }
            } else if (mob.distanceTo(owner) > far) {
                Bond.teleportNear(mob, owner);
            }
        }

        if (KeyConfig.hideBossBars()) Bond.hideBossBar(mob);
        // Runs even when the owner is null or in another dimension; home receives the
        // possibly-null owner.
        Bond.home(mob, owner);
        if (mob instanceof EnderDragon dragon) Bond.dragon(dragon, owner);

        // Any tickCount divisible by 100 is also divisible by 10, so this line is reached every
        // 100 ticks.
        if (mob.tickCount % 100 == 0) Bond.apply(mob);
    }

    /**
     * Hard ally rule: a bound mob may never take a target that belongs to
     * its owner's circle.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.level().isClientSide()) return;
        UUID ownerId = Bond.ownerId(mob);
        LivingEntity next = event.getNewAboutToBeSetTarget();
        // refuse any ally
        if (ownerId != null && next != null && Bond.isAlly(next, ownerId, mob)) {
            // Cancelling the event keeps the mob's previous target.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        DamageSource source = event.getSource();
        // Damage that bypasses invulnerability is never intercepted.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
        // May be null, for damage with no entity to blame; the checks below test for that.
        Entity who = Bond.responsible(source);

        // A bound mob never harms one of its allies, and (if configured) its owner can't hurt it.
        if (who instanceof Mob pet) {
            UUID ownerId = Bond.ownerId(pet);
            if (ownerId != null && Bond.isAlly(victim, ownerId, pet)) {
                event.setCanceled(true);
                return;
            }
        }
        if (victim instanceof Mob bound && who != null && KeyConfig.protectFromOwner()) {
            UUID ownerId = Bond.ownerId(bound);
            if (ownerId != null && ownerId.equals(who.getUUID())) {
                event.setCanceled(true);
                // Also clears the mob's last attacker, so the owner's blocked hit does not linger
                // as the mob's last hurt-by entity.
                bound.setLastHurtByMob(null);
                return;
            }
        }

        // Anonymous boss damage (no attacker attached) is cancelled for a player
        // with a boss close by.
        if (victim instanceof Player master
                && Bond.anonymousBossDamage(source) && Bond.hasBossNear(master, 24)) {
            // This applies to any player with a boss within 24 blocks, not only to owners.
            event.setCanceled(true);
            return;
        }

        // Grudge tracking: remember who they hit, and who hit them.
        if (victim instanceof Player hurt && who instanceof LivingEntity attacker
                && attacker != hurt && !Bond.isAlly(attacker, hurt.getUUID(), null)) {
            // attacker != hurt skips self-inflicted damage, and allies of the hurt player are
            // never recorded.
            Bond.rememberAttacker(hurt, attacker);
        }
        if (who instanceof Player hitter && victim != hitter && !Bond.isAlly(victim, hitter.getUUID(), null)) {
            Bond.rememberVictim(hitter, victim);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Runs for every living entity that dies on the server, whether it is bound or not.
        if (!event.getEntity().level().isClientSide()) Bond.forget(event.getEntity());
    }
}
