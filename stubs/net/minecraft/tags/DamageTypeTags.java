// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Damage type tags. */
public final class DamageTypeTags {
    private DamageTypeTags() {
    }

    /**
     * Members are fixed here, not loaded from data packs as in Minecraft.
     */
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = new TagKey<>(
            ResourceLocation.parse("bypasses_invulnerability"),
            Set.of(ResourceLocation.parse("out_of_world"), ResourceLocation.parse("generic_kill")));
}
