// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;

/** A display entity; it keeps its display tags (item, transformation, brightness...) through save and load. */
public abstract class Display extends Entity {
    /**
     * Other keys, such as billboard or view_range, are dropped here; Minecraft's Display saves
     * them.
     */
    private static final String[] KEPT = {"item", "transformation", "brightness", "teleport_duration",
            "interpolation_duration", "start_interpolation", "Glowing", "glow_color_override"};
    private final CompoundTag display = new CompoundTag();

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.merge(display);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        display.merge(tag.subset(KEPT));
    }

    /** Host internal: the uniform scale of the transformation. */
    public float getScale() {
        return display.getCompound("transformation").get("scale") instanceof ListTag s ? s.getFloat(0) : 1F;
    }

    /** A display of an item stack. */
    public static class ItemDisplay extends Display {
        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }
    }
}
