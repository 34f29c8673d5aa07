// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.network.protocol;

/** A packet the server sends a player. */
public interface Packet {
}
