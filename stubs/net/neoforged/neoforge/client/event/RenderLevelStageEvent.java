// Stand-in for NeoForge's class of this name (see README): only what this mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

/** A stage of drawing the level, with the frame's camera and matrices. */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final Camera camera;
    private final DeltaTracker partialTick;
    private final Matrix4f modelViewMatrix;

    public RenderLevelStageEvent(Stage stage, Camera camera, DeltaTracker partialTick, Matrix4f modelViewMatrix) {
        this.stage = stage;
        this.camera = camera;
        this.partialTick = partialTick;
        this.modelViewMatrix = modelViewMatrix;
    }

    public Stage getStage() {
        return stage;
    }

    public Camera getCamera() {
        return camera;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    public Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    /** The stages. */
    public enum Stage {
        /**
         * Only stage here; NeoForge also has others, such as AFTER_SKY.
         */
        AFTER_PARTICLES
    }
}
