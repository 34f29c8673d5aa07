// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.server.packs.resources;

/** Reloads something from the resources. */
@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
