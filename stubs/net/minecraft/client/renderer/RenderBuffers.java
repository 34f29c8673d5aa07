// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.client.renderer;

/** The client's buffers. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
