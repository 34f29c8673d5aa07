package com.weldelia.anybosstameablekey.snowstorm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.server.Host;
import net.minecraft.world.entity.Entity;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client draws live particles in the host's frame. */
class SnowstormDrawTest {
    /**
     * Host.boot gives the JVM's one host, the same one Play drives.
     */
    private static final Host HOST = Host.boot();

    @AfterEach
    void clear() {
        // The emitter lists are static, so they are cleared after each test.
        SnowstormClient.EMITTERS.clear();
        SnowstormClient.OWNED.clear();
    }

    /** The quads one frame draws for a lone additive particle of this tint. */
    private static int drawn(String tint) {
        // Other entities (a summoned key in flight) could start effects of their own during the tick.
        for (Entity e : HOST.level.getAllEntities()) {
            if (e != HOST.player) e.discard();
        }
        SnowstormClient.EMITTERS.clear();
        SnowstormClient.EMITTERS.add(new SnowstormEmitter(SnowstormEmitterTest.fx("description:"
                + "{basic_render_parameters:{material:'particles_add'}},components:{emitter_rate_instant:"
                + "{num_particles:1},particle_appearance_billboard:{size:[1,1]},particle_appearance_tinting:"
                + "{color:" + tint + "}}"), () -> new Vector3d(0, 1, 3), () -> new float[2]));
        HOST.tick();
        return HOST.quadsDrawn();
    }

    @Test
    void additiveParticleDrawsBothSidesAndFadedNone() {
        // An additive particle draws a quad for each side. At alpha 0 it draws none.
        assertEquals(2, drawn("[1,1,1,1]"));
        assertEquals(0, drawn("[1,1,1,0]"));
    }
}
