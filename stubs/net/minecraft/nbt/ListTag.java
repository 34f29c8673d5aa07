// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;

/** A list in saved data. */
public class ListTag extends ArrayList<Tag> implements Tag {
    public double getDouble(int i) {
        // Out of range throws here; Minecraft gives 0.
        return get(i) instanceof DoubleTag d ? d.value() : 0;
    }

    public float getFloat(int i) {
        return get(i) instanceof FloatTag f ? f.value() : 0;
    }
}
