/*
 * Follows Snowstorm payloads on the shared host from server-side calls to client emitters, up to
 * logout, and round-trips the payload codec. EMITTERS and OWNED are static, so they are cleared
 * before and after the test. The emitters are then read by their index in start order.
 */
package com.weldelia.anybosstameablekey.snowstorm;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.Host;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Snowstorm payload: through its codec and the registered handler into a live client emitter, until logout. */
class SnowstormPlayTest {
    private static final Host HOST = Host.boot();

    @AfterEach
    void clean() {
        SnowstormClient.EMITTERS.clear();
        SnowstormClient.OWNED.clear();
    }

    @Test
    void playAndAttachReachTheClient() {
        clean();
        // A play at 1, 2, 3 shows up in EMITTERS at once, with no tick needed, anchored at that
        // point.
        Snowstorm.play(HOST.level, "abk_burst", new Vec3(1, 2, 3), 0, 0, 1);
        SnowstormEmitter em = SnowstormClient.EMITTERS.get(0);
        assertSame(SnowstormClient.effect("abk_burst"), em.fx);
        assertEquals(new Vector3d(1, 2, 3), em.anchor.get());
        assertFalse(em.isDead());

        Entity pig = EntityType.PIG.create(HOST.level, EntitySpawnReason.COMMAND);
        HOST.level.addFreshEntity(pig);
        // Attached to the pig; the last argument becomes stopAt.
        Snowstorm.attach(pig, "abk_aura", 0, 1, 5);
        em = SnowstormClient.EMITTERS.get(1);
        assertEquals(5, em.stopAt);
        pig.moveTo(4, 1, 9, 0, 0);
        // After one tick the anchor has followed the pig to its new spot.
        HOST.tick();
        assertEquals(new Vector3d(4, 1, 9), em.anchor.get());
        pig.discard();

        SnowstormClient.keep(this, HOST.player, 1, 1, "abk_core");
        // The logout event empties both collections.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(SnowstormClient.EMITTERS.isEmpty() && SnowstormClient.OWNED.isEmpty(), "logging out clears them");
    }

    @Test
    void codecKeepsEveryField() {
        // The values include negatives, a 3e9 beyond the int range and fractions; equality after
        // decoding means every field survived.
        Snowstorm.Play p = new Snowstorm.Play("a,b", 1.5, -2, 3e9, -1, 10, -20, 0.5f, 1.25f, 7);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        Snowstorm.Play.CODEC.encode(buf, p);
        assertEquals(p, Snowstorm.Play.CODEC.decode(buf));
    }
}
