// Stand-in for Mojang's class of this name (see README): only what this mod calls.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

/** The renderer's state; the stand-in's model-view matrix is the identity. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static Matrix4f getModelViewMatrix() {
        return new Matrix4f();
    }
}
