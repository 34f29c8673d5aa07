// Stand-in for FancyModLoader's class of this name (see README): only what this mod calls.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** The loaded mods. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host internal: a mod has loaded. */
    public void add(String modId) {
        loaded.add(modId);
    }
}
