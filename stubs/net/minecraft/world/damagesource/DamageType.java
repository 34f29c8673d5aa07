// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage; the stand-in names kinds by their keys only. */
public final class DamageType {
    private DamageType() {
    }
}
