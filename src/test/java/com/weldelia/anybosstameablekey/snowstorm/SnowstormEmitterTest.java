/*
 * Steps SnowstormEmitter by hand with update(dt), then counts its particles or checks where they
 * are. fx wraps a body into a whole particle_effect. emitter adds a fixed anchor vector, so
 * changing that vector moves the emitter. Most cases give particles a long max_lifetime, so only
 * spawning changes the count.
 */
package com.weldelia.anybosstameablekey.snowstorm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.List;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** The emitter's spawning, lifetime, expiry and local space, driven by {@code update(dt)}. */
class SnowstormEmitterTest {
    /** An effect from the body of its particle_effect, in Gson's lenient JSON (bare keys, 'strings'). */
    static SnowstormEffect fx(String body) {
        return SnowstormEffect.parse(JsonParser.parseString("{particle_effect:{" + body + "}}").getAsJsonObject(), "t");
    }

    /**
     * The supplier hands back the same vector each time, so later set calls on it move the
     * emitter.
     */
    static SnowstormEmitter emitter(String components, Vector3d at) {
        return new SnowstormEmitter(fx("components:{" + components + "}"), () -> at, () -> new float[2]);
    }

    /**
     * A one-particle burst; the trailing comma lets more components follow.
     */
    private static final String ONE = "emitter_rate_instant:{num_particles:1},";

    @Test
    void instantBurstsOncePerLoop() {
        // Each loop is 1 s active plus 0.5 s of sleep. There are 3 particles at the start and none
        // more by 1.2 s, and a second burst comes once 1.5 s has passed.
        SnowstormEmitter em = emitter("emitter_rate_instant:{num_particles:3},particle_lifetime_expression:"
                + "{max_lifetime:9},emitter_lifetime_looping:{active_time:1,sleep_time:0.5}", new Vector3d());
        em.update(0.1);
        em.update(0.1);
        assertEquals(3, em.particles.size());
        em.update(1);
        assertEquals(3, em.particles.size());
        em.update(0.5);
        assertEquals(6, em.particles.size());
    }

    @Test
    void steadyRateIsCappedByMaxParticles() {
        // At 10 per second, 0.25 s makes 2; by 0.75 s the count would be 7, but it is held at 4.
        SnowstormEmitter em = emitter("emitter_rate_steady:{spawn_rate:10,max_particles:4},"
                + "particle_lifetime_expression:{max_lifetime:9}", new Vector3d());
        em.update(0.25);
        assertEquals(2, em.particles.size());
        em.update(0.5);
        assertEquals(4, em.particles.size());
    }

    @Test
    void onceDiesWithItsLastParticleWhileLoopingGoesOn() {
        String c = ONE + "particle_lifetime_expression:{max_lifetime:0.5},emitter_lifetime_";
        SnowstormEmitter once = emitter(c + "once:{active_time:0.3}", new Vector3d());
        SnowstormEmitter loop = emitter(c + "looping:{active_time:0.3}", new Vector3d());
        // At 0.4 s the once emitter keeps its single particle, while the looping one has restarted
        // after 0.3 s and burst again. At 0.6 s the first particle, past its 0.5 s life, is gone,
        // so the once emitter is dead.
        for (int i = 0; i < 2; i++) {
            once.update(0.2);
            loop.update(0.2);
        }
        assertEquals(1, once.particles.size());
        assertFalse(once.isDead());
        assertEquals(2, loop.particles.size());
        once.update(0.2);
        loop.update(0.2);
        assertTrue(once.isDead());
        assertEquals(1, loop.particles.size());
    }

    @Test
    void particlesExpireByLifetimeOrExpression() {
        String c = ONE + "particle_lifetime_expression:{max_lifetime:";
        SnowstormEmitter life = emitter(c + "0.5}", new Vector3d());
        // At 0.25 s both still hold their particle. At 0.5 s one has reached its lifetime and the
        // other's age has passed 0.25.
        SnowstormEmitter expr = emitter(c + "9,expiration_expression:'v.particle_age > 0.25'}", new Vector3d());
        for (SnowstormEmitter em : List.of(life, expr)) {
            em.update(0.25);
            assertEquals(1, em.particles.size());
            em.update(0.25);
            assertEquals(0, em.particles.size());
        }
    }

    @Test
    void localParticlesMoveWithTheEmitter() {
        Vector3d at = new Vector3d(1, 2, 3);
        // Speed 1 along x for 1 s in total: the local particle rides the emitter from x 1 to 5 and
        // ends at 6, while the world one ends at 2.
        String c = ONE + "particle_lifetime_expression:{max_lifetime:9},particle_initial_speed:[1,0,0]";
        SnowstormEmitter local = emitter(c + ",emitter_local_space:{position:true}", at);
        SnowstormEmitter world = emitter(c, at);
        local.update(0.5);
        world.update(0.5);
        at.set(5, 2, 3);
        local.update(0.5);
        world.update(0.5);
        assertEquals(0, new Vector3d(local.pos).add(local.particles.get(0).pos).distance(6, 2, 3), 1e-9);
        assertEquals(0, world.particles.get(0).pos.distance(2, 2, 3), 1e-9);
    }
}
