// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/** The loaded translations: every mod's {@code assets/<modid>/lang/en_us.json}, filled by the host. */
public final class Language {
    private Language() {
    }

    public static final Map<String, String> TABLE = new HashMap<>();

    public static String getOrDefault(String key) {
        return TABLE.getOrDefault(key, key);
    }
}
