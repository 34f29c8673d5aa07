// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The id of an entry in a given registry. Keys are interned, so the same key is the same object. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    private static final Map<ResourceKey<?>, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, ResourceLocation id) {
        ResourceKey<T> key = new ResourceKey<>(registry.location(), id);
        return (ResourceKey<T>) INTERNED.computeIfAbsent(key, k -> k);
    }

    /** The key of a registry itself. */
    public static <T> ResourceKey<T> createRegistryKey(String name) {
        return new ResourceKey<>(ResourceLocation.parse("root"), ResourceLocation.parse(name));
    }
}
