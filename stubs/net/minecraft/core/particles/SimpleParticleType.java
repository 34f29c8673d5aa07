// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.core.particles;

/** A particle with no options. */
public class SimpleParticleType implements ParticleOptions {
}
