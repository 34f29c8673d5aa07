// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.core.particles;

/** A coloured dust particle. */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
