// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Sets the title text. */
public record ClientboundSetTitleTextPacket(Component text) implements Packet {
}
