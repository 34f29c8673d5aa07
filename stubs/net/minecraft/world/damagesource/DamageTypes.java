// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Damage type keys. */
public final class DamageTypes {
    private DamageTypes() {
    }

    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom");
    public static final ResourceKey<DamageType> DRAGON_BREATH = key("dragon_breath");

    /** Host internal: the key of a damage type id, such as {@code minecraft:mob_attack}. */
    public static ResourceKey<DamageType> key(String id) {
        return new ResourceKey<>(ResourceLocation.parse("damage_type"), ResourceLocation.parse(id));
    }
}
