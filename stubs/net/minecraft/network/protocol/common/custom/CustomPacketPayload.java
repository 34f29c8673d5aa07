// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod's own packet. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A payload's id. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
