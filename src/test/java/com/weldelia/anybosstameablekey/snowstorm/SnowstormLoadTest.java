/*
 * Loads every effect file through SnowstormClient.load and compares the names with a set of
 * exactly eighteen, so any effect file added, missing or renamed makes the check fail.
 */
package com.weldelia.anybosstameablekey.snowstorm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import net.minecraft.server.packs.resources.ResourceManager;
import org.junit.jupiter.api.Test;

/** The mod's effect files all load, under the names KeySummon plays. */
class SnowstormLoadTest {
    @Test
    void allEighteenEffectsLoad() {
        SnowstormClient.load(new ResourceManager());
        assertEquals(Set.of("abk_flash", "abk_flare", "abk_rings", "abk_pillar", "abk_burst", "abk_gather",
                "abk_aura", "abk_core", "abk_trail", "abk_trail_glow", "abk_sparkle", "abk_orbit", "abk_dive",
                "abk_arrive_flash", "abk_arrive_burst", "abk_arrive_ring", "abk_arrive_rise", "abk_arrive_column"),
                SnowstormClient.EFFECTS.keySet());
    }
}
