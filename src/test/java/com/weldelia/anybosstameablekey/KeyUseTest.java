/*
 * Drives the key through the one shared host. Each test calls Play.reset for a clean scene with
 * the player at the origin facing +Z, spawns mobs with Play.spawn, and feeds action lines to
 * Play.run. It then checks the printed lines and the state read back through Bond, Tether and the
 * vanilla owner fields. Uses too close together count as one click, so the tests put "wait 6"
 * between them. The refusal test loads its own settings and reloads from another path in a finally
 * block.
 */
package com.weldelia.anybosstameablekey;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;
import org.junit.jupiter.api.Test;

/** Using the key on a mob: binding, aiming, tethering, the refusal rules, taming, stay and release. */
class KeyUseTest {
    /**
     * Action line that puts a key in the player's main hand; it is run again after a key has been
     * used up.
     */
    private static final String KEY = "give anybosstameablekey:any_boss_tameable_key";
    private static final String NO_TARGET = "[actionbar] The key finds no creature in your sight.";

    /**
     * True when either the goal or the target selector holds a BondGoals.Ours goal; binding adds
     * them and a release must strip every one.
     */
    private static boolean hasBondGoals(Mob m) {
        return m.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof BondGoals.Ours)
                || m.targetSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof BondGoals.Ours);
    }

    /**
     * Uses the key on the mob by entity id, then waits so the next use is a fresh click, and
     * expects the exact action-bar reason; the trailing newline stops a longer message from
     * matching. The owner check passes both when the mob is unowned and when some other UUID is
     * set.
     */
    private static void refused(Mob m, String reason) {
        String out = Play.run("use " + m.getId(), "wait 6");
        assertTrue(out.contains("[actionbar] " + reason + "\n"), out);
        assertNotEquals(Play.HOST.player.getUUID(), Bond.ownerId(m));
        m.discard();
    }

    @Test
    void useBindsThroughInteractEvent() {
        ServerPlayer p = Play.reset();
        // The trailing 100 gives a worn-down wither, unlike the plain wither that the refusal test
        // finds too strong.
        WitherBoss w = (WitherBoss) Play.spawn("minecraft:wither 0 0 6 100");
        assertTrue(w.getBossEvent().isVisible());
        String out = Play.run(KEY, "use minecraft:wither");
        assertEquals(p.getUUID(), Bond.ownerId(w));
        assertTrue(out.contains("[chat] ✦ Wither is bound to you.\n"), out);
        assertTrue(out.contains("[title] BOUND\n"), out);
        // Binding leaves the wither at 300 health, up from the 100 it was spawned with.
        assertEquals(300, w.getHealth());
        // The team name is "abk_" plus the first 8 characters of the owner's UUID string, the part
        // before its first hyphen.
        assertEquals("abk_" + p.getUUID().toString().substring(0, 8), w.getTeam().getName());
        assertTrue(hasBondGoals(w));
        // A bound boss hides its bar and has no viewers left on it.
        assertFalse(w.getBossEvent().isVisible());
        assertTrue(w.getBossEvent().getPlayers().isEmpty());

        Mob z = Play.spawn("minecraft:zombie 3 0 3");
        // The wait clears the click guard after the wither's use, and the use by type name then
        // reaches the zombie.
        Play.run("wait 6", "use minecraft:zombie");
        assertTrue(hasBondGoals(z));
        // Binding a hostile mob leaves none of its nearest-attackable-target goals.
        assertTrue(z.targetSelector.getAvailableGoals().stream()
                .noneMatch(g -> g.getGoal() instanceof NearestAttackableTargetGoal));

        // Bond.bind is called directly, not through an action line, and the Sleeper ends up
        // active.
        Sleeper s = new Sleeper();
        Bond.bind(s, p);
        assertTrue(s.active);
    }

    /** A modded boss that stays inert until something calls setActive(true). */
    public static class Sleeper extends Mob {
        /**
         * Written only by setActive and read after binding.
         */
        boolean active;

        /**
         * Built as a zombie-typed mob in the host level, but never added to it.
         */
        Sleeper() {
            super(EntityType.ZOMBIE, Play.HOST.level);
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    @Test
    void aimPicksMobInSightWithinRangeOrItsPartsParent() {
        ServerPlayer p = Play.reset();
        Play.run(KEY);
        // Straight ahead but 60 blocks out, too far for aim.
        Mob far = Play.spawn("minecraft:zombie 0 0 60");
        assertTrue(Play.run("aim minecraft:zombie").contains(NO_TARGET));
        // Ten blocks ahead but six below the player, out of sight.
        Mob buried = Play.spawn("minecraft:zombie 0 -6 10");
        assertTrue(Play.run("aim minecraft:zombie").contains(NO_TARGET));
        Mob near = Play.spawn("minecraft:zombie 0 0 10");
        // With the far and buried zombies still present, aim binds only the near one.
        Play.run("aim minecraft:zombie");
        assertEquals(p.getUUID(), Bond.ownerId(near));
        assertNull(Bond.ownerId(far));
        assertNull(Bond.ownerId(buried));

        near.discard();
        // The parent pig stands behind the player, outside any forward look.
        Mob parent = Play.spawn("minecraft:pig 20 0 -20");
        // The anonymous subclass gives a part tied to the pig; placed 5 blocks ahead, aiming at it
        // binds the parent.
        PartEntity<Mob> part = new PartEntity<>(parent) {};
        part.moveTo(0, 0, 5, 0, 0);
        Play.HOST.level.addFreshEntity(part);
        Play.run("wait 6", "aim " + part.getId());
        assertEquals(p.getUUID(), Bond.ownerId(parent));
    }

    @Test
    void tetherTiesHoldsAndUnties() {
        Play.reset();
        Mob z = Play.spawn("minecraft:zombie 0 0 4");
        // A sneaking use on the block under z 4 ties the zombie that was bound just before.
        String out = Play.run(KEY, "use minecraft:zombie", "wait 6", "sneak", "useon 0 -1 4");
        assertTrue(out.contains("[actionbar] Zombie is tied here."), out);
        Vec3 post = Tether.post(z);
        // The post is the top centre of the clicked block: 0.5, 0, 4.5.
        assertEquals(0, post.distanceTo(new Vec3(0.5, 0, 4.5)), 1e-9);
        // Radius as this test reckons it: 3 + 0.36 = 3.36 blocks.
        double radius = 3 + 0.6 * 0.6;

        // At 4.36 blocks out, just past the radius, the zombie must be back inside after eight
        // ticks.
        z.teleportTo(post.x + radius + 1, 0, post.z);
        Play.run("wait 8");
        assertTrue(z.position().distanceTo(post) < radius, z.position().toString());
        // From twenty blocks out, one tick puts it right on the post.
        z.teleportTo(post.x + 20, 0, post.z);
        Play.run("wait 1");
        assertTrue(z.position().distanceTo(post) < 1e-6, z.position().toString());

        // Still sneaking, a use on the post again unties and reports the count.
        out = Play.run("wait 6", "useon 0 -1 4");
        assertTrue(out.contains("[actionbar] Untied 1 creature."), out);
        assertNull(Tether.post(z));
        // A click on another block, with no creature picked for tying, gives only the hint.
        out = Play.run("wait 6", "useon 3 -1 3");
        assertTrue(out.contains("[actionbar] Right-click a creature with the key first"), out);
    }

    @Test
    void refusalsLeaveMobUnboundAndKeyIsConsumedUnlessCreative() throws Exception {
        ServerPlayer p = Play.reset();
        Path toml = Files.createTempFile("abk", ".toml");
        // Bosses only, weakened only, the key used up on success, and pigs blacklisted.
        Files.writeString(toml, "[key]\nbossesOnly = true\nrequireWeakened = true\nconsumeKey = true\n"
                + "[behaviour]\nblacklist = [\"minecraft:pig\"]\n");
        try {
            KeyConfig.SPEC.load(toml);
            Play.run(KEY);
            // At health 0 the "gone" check answers before every other gate.
            refused(Play.spawn("minecraft:zombie 0 0 3 0"), "It is already gone.");
            refused(Play.spawn("minecraft:pig 0 0 3"), "Pig cannot be bound - it is on the blacklist.");
            Mob z = Play.spawn("minecraft:zombie 0 0 3");
            // A Bond owner written straight into persistent data, with the stored name that the
            // message shows.
            z.getPersistentData().putUUID(Bond.OWNER, UUID.randomUUID());
            z.getPersistentData().putString(Bond.OWNER_NAME, "Alex");
            refused(z, "Zombie already serves Alex.");
            z = Play.spawn("minecraft:zombie 0 0 3");
            // A TamableCataclysmOwner entry is read too: the player's own UUID gives one message
            // and any other UUID another. These owned zombies get their messages ahead of the boss
            // gate.
            z.getPersistentData().putUUID("TamableCataclysmOwner", p.getUUID());
            refused(z, "Zombie is already yours through its Tamable Cataclysm bond.");
            z = Play.spawn("minecraft:zombie 0 0 3");
            z.getPersistentData().putUUID("TamableCataclysmOwner", UUID.randomUUID());
            refused(z, "Zombie already serves someone else.");
            // Too strong as well: the boss gate answers before the strength gate.
            refused(Play.spawn("minecraft:zombie 0 0 3"), "Zombie is not a boss - the key only answers to bosses.");
            // A full-health wither is a boss, but it fails requireWeakened.
            refused(Play.spawn("minecraft:wither 0 0 6"), "Wither is too strong - wear it down first.");

            Mob w = Play.spawn("minecraft:wither 0 0 6 100");
            Play.run("use " + w.getId(), "wait 6");
            assertEquals(p.getUUID(), Bond.ownerId(w));
            // With consumeKey, the hand is empty after a successful bind.
            assertTrue(p.getMainHandItem().isEmpty());
            // Creative mode keeps the key even with consumeKey on; KEY runs again because the
            // first key was used up.
            p.getAbilities().instabuild = true;
            w = Play.spawn("minecraft:wither 0 0 -6 100");
            Play.run(KEY, "use " + w.getId());
            assertEquals(p.getUUID(), Bond.ownerId(w));
            assertTrue(p.getMainHandItem().is(KeyItems.KEY.get()));
        } finally {
            // Runs even when an assertion fails, and reloads from a path where no file exists.
            KeyConfig.SPEC.load(Path.of("no-such-file.toml"));
        }
    }

    @Test
    void wolfIsTamedThenSitsAndAnothersIsRefused() {
        ServerPlayer p = Play.reset();
        TamableAnimal wolf = (TamableAnimal) Play.spawn("minecraft:wolf 0 0 3");
        // The wolf is tamed the vanilla way, with its own owner field set and no Bond owner.
        Play.run(KEY, "use " + wolf.getId(), "wait 6");
        assertEquals(p.getUUID(), wolf.getOwnerUUID());
        assertNull(Bond.ownerId(wolf));
        // The owner's next use orders it to sit.
        assertTrue(Play.run("use " + wolf.getId(), "wait 6").contains("[actionbar] Wolf sits.\n"));
        assertTrue(wolf.isOrderedToSit());

        TamableAnimal other = (TamableAnimal) Play.spawn("minecraft:wolf 0 0 5");
        ServerPlayer alex = new ServerPlayer(Play.HOST.level, "Alex");
        other.tame(alex);
        refused(other, "Wolf already belongs to someone else.");
        // The refusal leaves Alex as the owner.
        assertEquals(alex.getUUID(), other.getOwnerUUID());
    }

    @Test
    void ownersClickTogglesStayAndSneakingClickReleases() {
        Play.reset();
        // Unlike in the refusal test, a full-health wither binds under the settings in force here.
        WitherBoss w = (WitherBoss) Play.spawn("minecraft:wither 0 0 6");
        Play.run(KEY, "use minecraft:wither", "wait 6");
        // Two clicks in one tick: the second is the same click again and is ignored.
        String out = Play.run("use minecraft:wither", "use minecraft:wither");
        assertTrue(out.contains("[actionbar] Wither will stay here.\n"), out);
        assertFalse(out.contains("follows you again"), out);
        assertTrue(Bond.isStay(w));

        // A sneaking use by the owner releases: the owner, the team and the bond goals all go, and
        // the bar comes back.
        out = Play.run("wait 6", "sneak", "use minecraft:wither");
        assertTrue(out.contains("[chat] The bond breaks. Wither is free.\n"), out);
        assertNull(Bond.ownerId(w));
        assertNull(w.getTeam());
        assertFalse(hasBondGoals(w));
        assertTrue(w.getBossEvent().isVisible());

        // A released hunter hunts again.
        Mob z = Play.spawn("minecraft:zombie 3 0 3");
        // The first sneak undoes the sneaking left on by the release above, so this use binds. The
        // second sneak is for the release, the third stands up again, and two ticks let the freed
        // zombie pick a target.
        Play.run("sneak", "wait 6", "use minecraft:zombie", "wait 6", "sneak", "use minecraft:zombie", "sneak", "wait 2");
        assertNull(Bond.ownerId(z));
        assertEquals(Play.HOST.player, z.getTarget());
    }
}
