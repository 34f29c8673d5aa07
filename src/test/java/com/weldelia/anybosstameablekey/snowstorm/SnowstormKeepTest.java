/*
 * Calls SnowstormClient.keep repeatedly with one owner and one entity. It checks the owner's map
 * in OWNED against the shared EMITTERS list. Both are static, so the AfterEach clears them and no
 * emitter is left for the next test.
 */
package com.weldelia.anybosstameablekey.snowstorm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import net.minecraft.server.Host;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** {@code keep} holds an owner's named effects going on an entity. */
class SnowstormKeepTest {
    @AfterEach
    void clear() {
        SnowstormClient.EMITTERS.clear();
        SnowstormClient.OWNED.clear();
    }

    @Test
    void keepSpawnsMissingUpdatesLiveAndStopsDropped() {
        Entity e = Host.boot().player;
        Object owner = new Object();
        // The first call starts aura and core, and each one is also added to EMITTERS.
        SnowstormClient.keep(owner, e, 1, 1f, "abk_aura", "abk_core");
        Map<String, SnowstormEmitter> mine = SnowstormClient.OWNED.get(owner);
        SnowstormEmitter aura = mine.get("abk_aura"), core = mine.get("abk_core");
        assertTrue(SnowstormClient.EMITTERS.containsAll(mine.values()));

        // The second call keeps aura with its scale now 2, stops core and drops it from the map,
        // and starts trail.
        SnowstormClient.keep(owner, e, 1, 2f, "abk_aura", "abk_trail");
        assertEquals(Set.of("abk_aura", "abk_trail"), mine.keySet());
        assertSame(aura, mine.get("abk_aura"));
        assertEquals(2f, aura.scale);
        assertTrue(core.stopped);

        // A stopped emitter still named is started afresh.
        aura.stop();
        SnowstormClient.keep(owner, e, 1, 2f, "abk_aura", "abk_trail");
        assertNotSame(aura, mine.get("abk_aura"));
    }
}
