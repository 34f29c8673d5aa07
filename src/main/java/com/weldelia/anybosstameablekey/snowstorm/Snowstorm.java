package com.weldelia.anybosstameablekey.snowstorm;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Server-side API for the Snowstorm particle renderer. Effects are {@code .json} files in
 * this mod's {@code snowstorm} resource folder and are referenced by file name.
 *
 * <h3>Usage</h3>
 * <pre>{@code
 * // effect stamped where a Vec3 is
 * Snowstorm.play(serverLevel, "someEffect", position, yawDeg, pitchDeg, 1f);
 *
 * // effect that follows an entity
 * Snowstorm.attach(entity, "someEffect", 0f, 1f, 3f);
 * }</pre>
 *
 * <p>{@code play} broadcasts to players near the position and {@code attach} to players
 * tracking the entity, so call them with the <b>server</b> {@link ServerLevel}. Several
 * effects can be given at once as a comma-separated list. Client-only spawning is available
 * in {@code SnowstormClient}.
 */
@EventBusSubscriber(modid = "anybosstameablekey", bus = EventBusSubscriber.Bus.MOD)
public final class Snowstorm {
    private Snowstorm() {
    }

    /** Registers the networking + the client-side receiver. */
    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string. optional() lets a connection go ahead
        // even when the other side has not registered this payload.
        PayloadRegistrar r = event.registrar("1").optional();
        // enqueueWork moves the handler onto the client main thread. SnowstormClient's lists and
        // maps are plain, unsynchronized collections, so they must only be touched there.
        r.playToClient(Play.TYPE, Play.CODEC, (p, ctx) -> ctx.enqueueWork(() -> SnowstormClient.handle(p)));
    }

    /** Stamps an effect at a position. */
    public static void play(ServerLevel level, String effect, Vec3 pos,
                            float yawDeg, float pitchDeg, float scale) {
        // Goes to every player within 640 blocks of pos. The null level-excluded player means
        // nobody is skipped.
        PacketDistributor.sendToPlayersNear(level, null, pos.x, pos.y, pos.z, 640,
                new Play(effect, pos.x, pos.y, pos.z, -1, yawDeg, pitchDeg, scale, 0f, 0f));
    }

    /**
     * Stamps the effect unrotated and at scale 1.
     */
    public static void play(ServerLevel level, String effect, Vec3 pos) {
        play(level, effect, pos, 0f, 0f, 1f);
    }

    /**
     * Attaches an effect to an entity so it follows the entity; a positive {@code life}
     * stops it once the emitter reaches that age.
     * {@code yOffset} lifts it off the entity origin (e.g. {@code entity.getBbHeight()/2}).
     */
    public static void attach(Entity e, String effect, float yOffset, float scale, float life) {
        // When called on a client-side entity, nothing is sent and nothing happens.
        if (!(e.level() instanceof ServerLevel)) return;
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(e,
                new Play(effect, e.getX(), e.getY(), e.getZ(), e.getId(),
                        e.getYRot(), e.getXRot(), scale, yOffset, life));
    }

    /** One spawn request. {@code entity} is the int id, or {@code -1} for a world position. */
    public record Play(String effect, double x, double y, double z, int entity,
                       float yaw, float pitch, float scale, float yOffset, float life)
            implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<Play> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("anybosstameablekey", "snowstorm_play"));

        public static final StreamCodec<FriendlyByteBuf, Play> CODEC = StreamCodec.of(
                (buf, p) -> {
                    // The write order here must match the read order in the decoder field for
                    // field. Adding a field means changing both.
                    buf.writeUtf(p.effect);
                    buf.writeDouble(p.x);
                    buf.writeDouble(p.y);
                    buf.writeDouble(p.z);
                    // Shifting by one keeps the normal range non-negative: a world position (-1)
                    // is sent as 0. A negative VarInt would always take five bytes. The reader
                    // subtracts the one again.
                    buf.writeVarInt(p.entity + 1);   // -1 => world position
                    buf.writeFloat(p.yaw);
                    buf.writeFloat(p.pitch);
                    buf.writeFloat(p.scale);
                    buf.writeFloat(p.yOffset);
                    buf.writeFloat(p.life);
                },
                buf -> new Play(buf.readUtf(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readVarInt() - 1, buf.readFloat(), buf.readFloat(), buf.readFloat(),
                        buf.readFloat(), buf.readFloat()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
