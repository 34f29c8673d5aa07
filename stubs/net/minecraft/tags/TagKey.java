// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** A named set of registry ids; the stand-in keeps the members in the key itself. */
public record TagKey<T>(ResourceLocation location, Set<ResourceLocation> members) {
    public boolean contains(ResourceLocation id) {
        return members.contains(id);
    }
}
