// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.item;

/** How rare an item is. */
public enum Rarity {
    COMMON, EPIC
}
