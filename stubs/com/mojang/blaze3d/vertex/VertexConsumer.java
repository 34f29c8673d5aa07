// Stand-in for Mojang's class of this name (see README): only what this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Takes vertices, each with its colour, UV, overlay, light and normal. */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(float x, float y, float z);
}
