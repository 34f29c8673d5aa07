// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.client.renderer.texture;

/** The overlay a vertex is tinted with (hurt flash); none here. */
public final class OverlayTexture {
    private OverlayTexture() {
    }

    public static final int NO_OVERLAY = 10 << 16;
}
