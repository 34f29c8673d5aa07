// Stand-in for NeoForge's class of this name (see README): only what this mod calls.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads to players. Each one is encoded with its registered codec, decoded, and the copy handed to
 * the handler registered for its type; the work it enqueues runs on the (one) main thread at once.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    private static final IPayloadContext MAIN_THREAD = work -> {
        work.run();
        return CompletableFuture.completedFuture(null);
    };

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
                                         double radius, CustomPacketPayload... payloads) {
        for (ServerPlayer p : level.players()) {
            if (p != excluded && p.position().distanceToSqr(new Vec3(x, y, z)) < radius * radius) send(payloads);
        }
    }

    /** The stand-in's players track every entity of their level. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload... payloads) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        for (ServerPlayer p : level.players()) send(payloads);
    }

    private static void send(CustomPacketPayload... payloads) {
        for (CustomPacketPayload payload : payloads) deliver(payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.TO_CLIENT.get(payload.type());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        reg.codec().encode(buf, payload);
        reg.handler().handle(reg.codec().decode(buf), MAIN_THREAD);
    }
}
