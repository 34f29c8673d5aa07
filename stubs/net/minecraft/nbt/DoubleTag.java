// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.nbt;

/** A double in saved data. */
public record DoubleTag(double value) implements Tag {
    @Override
    public String toString() {
        return value + "d";
    }
}
