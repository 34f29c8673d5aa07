// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Sets the subtitle text. */
public record ClientboundSetSubtitleTextPacket(Component text) implements Packet {
}
