// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** The camera: where it is and which way it looks (the game's yaw and pitch). */
public class Camera {
    private final Vec3 position;
    private final Vector3f forward;
    private final Vector3f left;

    public Camera(Vec3 position, float yaw, float pitch) {
        this.position = position;
        Vec3 f = Vec3.directionFromRotation(pitch, yaw);
        forward = new Vector3f((float) f.x, (float) f.y, (float) f.z);
        double w = Math.toRadians(yaw);
        left = new Vector3f((float) Math.cos(w), 0, (float) Math.sin(w));
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public Vector3f getUpVector() {
        return new Vector3f(forward).cross(left);
    }
}
