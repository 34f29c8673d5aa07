// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.nbt;

/** A float in saved data. */
public record FloatTag(float value) implements Tag {
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
