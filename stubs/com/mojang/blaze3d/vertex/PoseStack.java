// Stand-in for Mojang's class of this name (see README): only what this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** A transform to draw with; the stand-in keeps one level. */
public class PoseStack {
    private final Pose pose = new Pose(new Matrix4f());

    public void mulPose(Matrix4f m) {
        // Only the position matrix changes; Minecraft's Pose also updates its normal matrix.
        pose.pose().mul(m);
    }

    public Pose last() {
        return pose;
    }

    /** The current transform. */
    public record Pose(Matrix4f pose) {
    }
}
