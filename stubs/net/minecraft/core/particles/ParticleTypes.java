// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.core.particles;

/** Vanilla particles. */
public final class ParticleTypes {
    private ParticleTypes() {
    }

    public static final SimpleParticleType WAX_ON = new SimpleParticleType();
    public static final SimpleParticleType END_ROD = new SimpleParticleType();
    public static final SimpleParticleType CRIT = new SimpleParticleType();
    public static final SimpleParticleType HEART = new SimpleParticleType();
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType();
    public static final SimpleParticleType ENCHANT = new SimpleParticleType();
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType();
}
