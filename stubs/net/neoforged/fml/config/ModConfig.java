// Stand-in for FancyModLoader's class of this name (see README): only what this mod calls.
package net.neoforged.fml.config;

/** A mod's config file; here only its kinds. */
public final class ModConfig {
    public enum Type {
        COMMON
    }
}
