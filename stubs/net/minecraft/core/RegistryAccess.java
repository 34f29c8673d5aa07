// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.core;

/** The level's registries, handed to saving code. The stand-in's registries are global. */
public final class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    private RegistryAccess() {
    }
}
