// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.player;

/** What a player may do; {@code instabuild} is creative mode. */
public class Abilities {
    public boolean instabuild;
}
