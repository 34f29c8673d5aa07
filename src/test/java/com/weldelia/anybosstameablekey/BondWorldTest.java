package com.weldelia.anybosstameablekey;

import static com.weldelia.anybosstameablekey.Play.HOST;
import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

/** Bound mobs in the world: keeping up with the owner, their goals, and the ally rules on damage and targets. */
class BondWorldTest {
    /**
     * Each test gives the key first, because every "use" line acts with the item in hand.
     */
    private static final String KEY = "give anybosstameablekey:any_boss_tameable_key";

    @Test
    void farFollowerJumpsToOwnerWhileStayerStays() {
        Play.reset();
        Mob follower = Play.spawn("minecraft:pig 0 0 3");
        Mob stayer = Play.spawn("minecraft:zombie 0 0 -3");
        // The second use on the zombie is on a bound mob of ours: it toggles it to stay.
        Play.run(KEY, "use minecraft:pig", "wait 6", "use minecraft:zombie", "wait 6", "use minecraft:zombie",
                "tp 60 0 0", "wait 10");
        assertTrue(follower.distanceTo(HOST.player) < 7, follower.position().toString());
        assertTrue(stayer.position().distanceTo(new Vec3(0, 0, -3)) < 1, stayer.position().toString());
        // The stayer is pushed 6 blocks off its spot. It must return to within 3.5 blocks on its
        // own within 20 ticks.
        stayer.teleportTo(6, 0, -3);
        Play.run("wait 20");
        assertTrue(stayer.position().distanceTo(new Vec3(0, 0, -3)) < 3.5, "walks back to its spot: " + stayer.position());
    }

    @Test
    void followWalksBackAndDefendTakesTheZombieHuntingTheOwner() {
        Play.reset();
        Mob pig = Play.spawn("minecraft:pig 0 0 3");
        Play.run(KEY, "use minecraft:pig", "tp 15 0 0", "wait 10");
        double d = pig.distanceTo(HOST.player);
        // The lower bound rules out a jump, which lands within 7 blocks (see the test above). The
        // upper bound shows it moved at all.
        assertTrue(d > 8 && d < 14, "walked, not teleported: " + d);

        Play.reset();
        Mob hunter = Play.spawn("minecraft:zombie 0 0 10");
        Mob idle = Play.spawn("minecraft:zombie 0 0 -4");
        idle.targetSelector.removeAllGoals(g -> true); // closer to the owner, but not after them
        // Lets the hunter lock onto the player before the pig is bound.
        Play.run("wait 2");
        pig = Play.spawn("minecraft:pig 3 0 0");
        Play.run(KEY, "use minecraft:pig", "wait 10");
        // The pig takes the mob that is after its owner, not the nearest one.
        assertSame(hunter, pig.getTarget());
    }

    @Test
    void boundMobsNeverHurtNorTargetAllies() {
        Play.reset();
        Mob zombie = Play.spawn("minecraft:zombie 0 0 -3");
        Mob pig = Play.spawn("minecraft:pig 0 0 3");
        Play.run("wait 2");
        // Before binding, the zombie hunts the player, so the null below is the bond's doing.
        assertSame(HOST.player, zombie.getTarget());
        Play.run(KEY, "use minecraft:pig", "wait 6", "use minecraft:zombie", "wait 10");
        assertNull(zombie.getTarget(), "a bound hunter drops its owner");
        // Both the owner and a fellow bound mob are refused as targets, leaving the target null.
        pig.setTarget(HOST.player);
        pig.setTarget(zombie);
        assertNull(pig.getTarget());

        // Typed as an item so that "hit minecraft:pig" still finds the pig.
        Projectile shot = new Projectile(EntityType.ITEM, HOST.level) {};
        shot.setOwner(pig);
        HOST.level.addFreshEntity(shot);
        String out = Play.run("hit minecraft:pig me 3", "hit " + shot.getId() + " minecraft:zombie 3",
                "hit me minecraft:pig 3", "hit none me 3 minecraft:magic",
                "hit minecraft:pig me 3 minecraft:out_of_world", "tp 100 0 0", "hit none me 3 minecraft:magic");
        // Cancelled: pet on owner, pet's shot on ally, owner on pet, anonymous magic near a pet;
        // hurt: out_of_world from the pet, magic with no pet within 24 blocks.
        String outcomes = out.lines().filter(l -> l.matches("\\[main] (hurt|no damage) .*"))
                .map(l -> l.startsWith("[main] hurt") ? "H" : "N").collect(Collectors.joining());
        // One letter per damage line, in the order of the hits above.
        assertEquals("NNNNHH", outcomes, out);
        // Only the two hurts of 3 land: 20 - 3 - 3 = 14.
        assertEquals(14, HOST.player.getHealth());

        // Spawned beside the player, who now stands at 100 0 0.
        Mob foe = Play.spawn("minecraft:zombie 100 0 5");
        Play.run("hit " + foe.getId() + " me 1");
        assertSame(foe, Bond.recentAttacker(HOST.player));
        // Posted while the foe still lives, so only the death hook, not the liveness check, can clear it.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(foe, new DamageSource(DamageTypes.MAGIC, null, null)));
        assertNull(Bond.recentAttacker(HOST.player));
    }

    @Test
    void boundMobLoadedFromASaveIsBoundAgain() {
        Play.reset();
        Mob zombie = Play.spawn("minecraft:zombie 0 0 3");
        Play.run(KEY, "use minecraft:zombie");
        CompoundTag saved = zombie.saveWithoutId(new CompoundTag());
        // saveWithoutId leaves out the id that loadEntityRecursive needs to pick the type.
        saved.putString("id", "minecraft:zombie");
        // Discarded so that only the loaded copy carries the bond.
        zombie.discard();
        Mob loaded = (Mob) EntityType.loadEntityRecursive(saved, HOST.level, EntitySpawnReason.LOAD, e -> e);
        HOST.level.addFreshEntity(loaded);
        // The bond is rebuilt from the saved data: our goals return and the hunting target goal is
        // gone again.
        assertTrue(loaded.goalSelector.getAvailableGoals().stream().anyMatch(w -> w.getGoal() instanceof BondGoals.Ours));
        assertTrue(loaded.targetSelector.getAvailableGoals().stream()
                .noneMatch(w -> w.getGoal() instanceof NearestAttackableTargetGoal));
    }
}
