// Stand-in for NeoForge's class of this name (see README): only what this mod calls.
package net.neoforged.neoforge.common;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** The common tags. */
public final class Tags {
    private Tags() {
    }

    /** Entity type tags. */
    public static final class EntityTypes {
        private EntityTypes() {
        }

        public static final TagKey<EntityType<?>> BOSSES = new TagKey<>(ResourceLocation.parse("c:bosses"),
                Set.of(ResourceLocation.parse("wither"), ResourceLocation.parse("ender_dragon")));
    }
}
