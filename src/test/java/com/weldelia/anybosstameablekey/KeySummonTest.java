/*
 * Tests the key summon. The chat phrase, or devSummon without it, spawns a glowing item display
 * above the player, which flies for 96 ticks and is then removed while the key item is delivered.
 * The key goes to the main hand, else into the inventory, else it drops as an item entity that can
 * be picked up at once. A per-player cooldown blocks repeat calls, and the display vanishes if its
 * player leaves. The helper `all` scans the level's entities afresh on each call, so its counts
 * reflect the world at that moment.
 */
package com.weldelia.anybosstameablekey;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The key-choir: the chat phrase calls a key that flies down into the player's hand. */
class KeySummonTest {
    private static List<Entity> all(EntityType<?> type) {
        List<Entity> l = new ArrayList<>();
        for (Entity e : Play.HOST.level.getAllEntities()) if (e.getType() == type) l.add(e);
        return l;
    }

    // The cooldown is per player and static, so the phrase rules ride on the one successful summon.
    @Test
    void phraseSummonsKeyIntoHandThenCoolsDown() {
        ServerPlayer p = Play.reset();
        assertTrue(Play.run("chat It's my pleasure, to have the KEY!").contains("[actionbar] ✦ The key answers your call..."));
        Entity key = all(EntityType.ITEM_DISPLAY).get(0);
        // The display starts at (0, 7.5, 3).
        assertTrue(key.position().distanceTo(new Vec3(0, 7.5, 3)) < 1e-6);
        // The Glowing flag is read from the entity's saved data.
        assertTrue(key.saveWithoutId(new CompoundTag()).getBoolean("Glowing"));

        Play.run("wait 50");
        assertFalse(key.isRemoved());
        String out = Play.run("chat ITS my pleasure to have... the key’", "chat It's my pleasure to have the keys");
        // 50 ticks into a cooldown of 20 s plus the 96-tick flight: 446 ticks left.
        assertTrue(out.contains("still catching its breath. (23s)"), out);
        // Only one action-bar line across the two chats, so exactly one of them counts as the
        // phrase. 446 ticks is 22.3 s, shown rounded up as 23s.
        assertEquals(1, out.split("\\[actionbar]").length - 1, out);
        assertEquals(1, all(EntityType.ITEM_DISPLAY).size());

        // Fifty more ticks make 100 in all, past the 96-tick flight, so the key has landed.
        out = Play.run("wait 50");
        assertTrue(key.isRemoved());
        assertTrue(all(EntityType.ITEM_DISPLAY).isEmpty());
        assertTrue(p.getMainHandItem().is(KeyItems.KEY.get()));
        assertTrue(out.contains("[chat] ✦ The Any Boss Tameable Key is yours."), out);
    }

    @Test
    void fullHandGoesToInventoryFullInventoryDropsAtOnce() {
        ServerPlayer p = Play.reset();
        Play.run("give anybosstameablekey:any_boss_tameable_key");
        KeySummon.devSummon(Play.HOST.level, p);
        Play.run("wait 100");
        // The hand already holds the given key, so the summoned one lands in slot 1.
        assertTrue(p.getInventory().items.get(1).is(KeyItems.KEY.get()));

        // Every main inventory slot now holds the hand's stack, leaving no room for the key.
        p.getInventory().items.replaceAll(s -> p.getMainHandItem());
        KeySummon.devSummon(Play.HOST.level, p);
        Play.run("wait 100");
        ItemEntity drop = (ItemEntity) all(EntityType.ITEM).get(0);
        assertTrue(drop.getItem().is(KeyItems.KEY.get()));
        assertEquals(0, drop.getPickUpDelay());
    }

    @Test
    void keyVanishesWhenItsPlayerLeaves() {
        ServerPlayer p = Play.reset();
        KeySummon.devSummon(Play.HOST.level, p);
        Entity key = all(EntityType.ITEM_DISPLAY).get(0);
        List<ServerPlayer> players = Play.HOST.server.getPlayerList().getPlayers();
        // Dropping the player from the list stands for their leaving; the finally block puts them
        // back for later tests.
        players.remove(p);
        try {
            Play.run("wait 1");
        } finally {
            players.add(p);
        }
        assertTrue(key.isRemoved());
    }
}
