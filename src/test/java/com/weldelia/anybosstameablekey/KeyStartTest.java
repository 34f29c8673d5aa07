/*
 * Checks the mod's start-up state. The key must be registered under its id and listed in the mod's
 * tab and the vanilla tools tab, and /bosskey must answer. The hovered tooltip must be fully
 * translated, and values read from a config file must take effect, with an out-of-range one
 * falling back.
 */
package com.weldelia.anybosstameablekey;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import org.junit.jupiter.api.Test;

/** The mod's start: the key in its registry and tabs, /bosskey, the tooltip, the config file. */
class KeyStartTest {
    /**
     * True if any stack the tab displays is the key item.
     */
    private static boolean lists(CreativeModeTab tab) {
        return tab.getDisplayItems().stream().anyMatch(s -> s.is(KeyItems.KEY.get()));
    }

    @Test
    void bootRegistersKeyTabsAndCommand() {
        Play.reset();
        assertEquals("anybosstameablekey:any_boss_tameable_key", BuiltInRegistries.ITEM.getKey(KeyItems.KEY.get()).toString());
        assertTrue(lists(KeyItems.TAB.get()));
        // The vanilla tab is fetched through the registry by its resource key.
        assertTrue(lists(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.TOOLS_AND_UTILITIES.location())));
        String out = Play.run("/bosskey list");
        assertTrue(out.contains("[chat] You have no bound bosses loaded"), out);
    }

    @Test
    void tooltipIsTranslatedSignedAndGlints() {
        Play.reset();
        String out = Play.run("give anybosstameablekey:any_boss_tameable_key", "hover");
        assertTrue(out.contains("[hover] Any Boss Tameable Key (glint)\n"), out);
        assertTrue(out.contains("[hover]   Binds any mob, boss or not, to you.\n"), out);
        assertTrue(out.endsWith("[hover]   - Mira Vale\n"), out);
        // Exactly six tooltip lines, counted by splitting on the "[hover]" tag.
        assertEquals(6, out.split("\\[hover]").length - 1, out);
        // A leftover "anybosstameablekey." prefix would mean some line showed its raw translation
        // key.
        assertFalse(out.contains("anybosstameablekey."), out);
    }

    @Test
    void configFileIsReadAndOutOfRangeFallsBack() throws Exception {
        Play.reset();
        Path toml = Files.createTempFile("abk", ".toml");
        Files.writeString(toml, "[key]\nbossesOnly = true\nweakenedHealthFraction = 5.0\n");
        try {
            KeyConfig.SPEC.load(toml);
            assertTrue(KeyConfig.bossesOnly());
            // The 5.0 in the file is out of range, so it is read back as 0.5 instead.
            assertEquals(0.5, KeyConfig.weakenedFraction());
            String out = Play.run("give anybosstameablekey:any_boss_tameable_key", "spawn minecraft:zombie 0 0 3",
                    "use minecraft:zombie");
            assertTrue(out.contains("[actionbar] Zombie is not a boss"), out);
        } finally {
            // Loading a path that does not exist keeps the temp file's bossesOnly and fraction
            // from carrying over into later tests.
            KeyConfig.SPEC.load(Path.of("no-such-file.toml"));
        }
    }
}
