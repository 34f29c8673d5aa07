/*
 * Builds a NeoForge server config spec with a "key" section and a "behaviour" section, and reads
 * each setting through a static getter. The spec and every value handle are created once, in the
 * static initializer. Each getter catches IllegalStateException and returns a hard-coded default,
 * so callers can query settings at any time without checking load state. The blacklist check
 * compares an entity's registry id against the configured list of strings.
 */
package com.weldelia.anybosstameablekey;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config. This file is the gate on the key's power.
 *
 * With the defaults the key binds ANY mob in the game; bossesOnly narrows it.
 */
public final class KeyConfig {

    /**
     * Holds the result of every define below; the value handles only return real values once this
     * spec has been loaded.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue BOSSES_ONLY;
    private static final ModConfigSpec.BooleanValue CONSUME_KEY;
    private static final ModConfigSpec.BooleanValue REQUIRE_WEAKENED;
    private static final ModConfigSpec.DoubleValue WEAKENED_FRACTION;
    private static final ModConfigSpec.BooleanValue HEAL_ON_BIND;
    private static final ModConfigSpec.BooleanValue HIDE_BOSS_BARS;
    private static final ModConfigSpec.BooleanValue PROTECT_FROM_OWNER;
    private static final ModConfigSpec.DoubleValue TELEPORT_DISTANCE;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;

    static {
        // Each push opens a named section and each pop closes it, so every define between them is
        // grouped under that section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("ANY BOSS TAMEABLE KEY - by Alex Marlow").push("key");
        BOSSES_ONLY = b.comment("Only bosses answer to the key. "
                        + "Off by default: the key binds any mob at all.")
                .define("bossesOnly", false);
        CONSUME_KEY = b.comment("The key is used up when it binds something.")
                .define("consumeKey", false);
        REQUIRE_WEAKENED = b.comment("A mob has to be worn down before the key will bind it.")
                .define("requireWeakened", false);
        // Out-of-range values are clamped to 0.01..1.0, so the fraction can never reach zero. For
        // example, 0.5 of a mob with 40 max health gives a threshold of 20.
        WEAKENED_FRACTION = b.comment("How low its health must be (fraction of max health) "
                        + "when requireWeakened is on.")
                .defineInRange("weakenedHealthFraction", 0.5, 0.01, 1.0);
        HEAL_ON_BIND = b.comment("A boss is healed to full the moment it is bound.")
                .define("healOnBind", true);
        // The pop closes "key" before "behaviour" opens; without it, "behaviour" would nest inside
        // "key".
        b.pop().push("behaviour");
        HIDE_BOSS_BARS = b.comment("Hide a boss's health bar once it is yours.")
                .define("hideBossBars", true);
        PROTECT_FROM_OWNER = b.comment("You cannot hurt your own bosses by accident.")
                .define("protectFromOwner", true);
        // Clamped to 8..256 blocks.
        TELEPORT_DISTANCE = b.comment("A following boss further away from you than this jumps to your side.")
                .defineInRange("teleportDistance", 32.0, 8.0, 256.0);
        // An empty list is valid. The supplier gives the value for a newly added entry, and the
        // validator accepts only String elements.
        BLACKLIST = b.comment("Entity ids the key refuses to bind, e.g. [\"minecraft:ender_dragon\"].")
                .defineListAllowEmpty("blacklist", List.of(), () -> "minecraft:example", o -> o instanceof String);
        b.pop();
        // Must run after every define and after the sections are balanced by pop.
        SPEC = b.build();
    }

    private KeyConfig() {
    }

    // Spec values are only readable once the config has loaded. Before that
    // they throw, so every read falls back to the given default - the same
    // numbers the spec defines.
    private static boolean get(ModConfigSpec.BooleanValue v, boolean fallback) {
        try {
            return v.get();
        } catch (IllegalStateException e) {
            return fallback;
        }
    }

    /**
     * Same fallback pattern as the boolean overload, for double values.
     */
    private static double get(ModConfigSpec.DoubleValue v, double fallback) {
        try {
            return v.get();
        } catch (IllegalStateException e) {
            return fallback;
        }
    }

    public static boolean bossesOnly() {
        return get(BOSSES_ONLY, false);
    }

    public static boolean consumeKey() {
        return get(CONSUME_KEY, false);
    }

    public static boolean requireWeakened() {
        return get(REQUIRE_WEAKENED, false);
    }

    public static double weakenedFraction() {
        return get(WEAKENED_FRACTION, 0.5);
    }

    public static boolean healOnBind() {
        return get(HEAL_ON_BIND, true);
    }

    public static boolean hideBossBars() {
        return get(HIDE_BOSS_BARS, true);
    }

    public static boolean protectFromOwner() {
        return get(PROTECT_FROM_OWNER, true);
    }

    public static double teleportDistance() {
        return get(TELEPORT_DISTANCE, 32.0);
    }

    /**
     * The id is the full "namespace:path" string, so an entry is matched exactly and
     * case-sensitively; for example, "ender_dragon" without "minecraft:" never matches. The id
     * lookup runs outside the try block.
     */
    public static boolean blacklisted(Entity e) {
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
        try {
            return BLACKLIST.get().contains(id);
        } catch (IllegalStateException ex) {
            return false;
        }
    }
}
