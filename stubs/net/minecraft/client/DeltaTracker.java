// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.client;

/** How far the frame is between two ticks. */
public record DeltaTracker(float partialTick) {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
