// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;

/** A player's connection: titles it is sent are printed. */
public class ServerGamePacketListenerImpl {
    public void send(Packet packet) {
        if (packet instanceof ClientboundSetTitleTextPacket t) System.out.println("[title] " + t.text().getString());
        if (packet instanceof ClientboundSetSubtitleTextPacket t) System.out.println("[subtitle] " + t.text().getString());
    }
}
