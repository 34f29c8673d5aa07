// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world;

/** A boss bar. */
public abstract class BossEvent {
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
