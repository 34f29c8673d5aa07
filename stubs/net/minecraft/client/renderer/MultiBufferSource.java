// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

/** Buffers per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Buffers that draw when their batch ends; the stand-in counts the quads drawn. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, int[]> pending = new HashMap<>();
        private int quadsDrawn;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            int[] vertices = pending.computeIfAbsent(type, t -> new int[1]);
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    vertices[0]++;
                    return this;
                }

                @Override
                public VertexConsumer setColor(float r, float g, float b, float a) {
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    return this;
                }

                @Override
                public VertexConsumer setOverlay(int overlay) {
                    return this;
                }

                @Override
                public VertexConsumer setLight(int light) {
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    return this;
                }
            };
        }

        public void endBatch(RenderType type) {
            int[] vertices = pending.remove(type);
            if (vertices != null) quadsDrawn += vertices[0] / 4;
        }

        /** Host internal: the quads drawn since the last call. */
        public int takeQuadsDrawn() {
            int n = quadsDrawn;
            quadsDrawn = 0;
            return n;
        }
    }
}
