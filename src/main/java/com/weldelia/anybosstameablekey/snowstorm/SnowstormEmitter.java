package com.weldelia.anybosstameablekey.snowstorm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class SnowstormEmitter {

    /** A live particle: its own scope layered over the emitter's scope, plus its physical state. */
    public static final class Particle {
        final Molang.MapScope scope;
        final Vector3d pos = new Vector3d();
        final Vector3d vel = new Vector3d();
        double age, lifetime;
        double rotation, rotationRate;
        /** The emitter orientation captured at spawn; rotates this particle's local-space acceleration. */
        final Quaterniond orient = new Quaterniond();
        Vector3d lastDir;
        boolean local;

        Particle(Molang.MapScope scope) {
            this.scope = scope;
        }
    }

    /** Shared RNG for spawn-time random variables and shape sampling. */
    private static final Random RNG = new Random();

    public final SnowstormEffect fx;

    /** World-space emitter position tracker. */
    final Supplier<Vector3d> anchor;
    /** The emitter's orientation as {@code [yaw, pitch]} in degrees — composed into {@link #orient}. */
    final Supplier<float[]> rot;
    /** The emitter's live scope; particle scopes derive from it. */
    final Molang.MapScope scope;
    final List<Particle> particles = new ArrayList<>();

    final Vector3d pos = new Vector3d();
    final Vector3d lastPos = new Vector3d();

    /** The emitter's orientation, rebuilt from {@link #rot} each tick. */
    final Quaterniond orient = new Quaterniond();

    /** Size scale applied to spawned geometry, positions and velocities. */
    public float scale = 1f;
    double age;
    double loopAge;
    double spawnDebt;
    boolean active = true;
    boolean dead;
    /** Latched for instant-rate systems so they burst once per loop. */
    boolean instantDone;
    /** Set once the emitter no longer spawns; it dies when its last particle is gone. */
    boolean stopped;
    /** Opaque tag for whoever hosts the emitter. */
    public Object tag;
    /** Scheduled stop time, managed by whoever hosts the emitter. */
    public double stopAt;

    /**
     * @param anchor world-space emitter position; a {@code null} result stops the emitter.
     * @param rot    the emitter's orientation as {@code [yaw, pitch]} in degrees, or a {@code null} result to keep
     *               the previous orientation.
     */
    public SnowstormEmitter(SnowstormEffect fx, Supplier<Vector3d> anchor, Supplier<float[]> rot) {
        this.fx = fx;
        this.anchor = anchor;
        this.rot = rot;
        this.scope = new Molang.MapScope(null);

        // Emitter randoms are drawn once and stay fixed for the emitter's lifetime.
        for (int i = 1; i <= 4; i++) {
            scope.set("variable.emitter_random_" + i, RNG.nextDouble());
        }
        scope.set("variable.emitter_age", 0d);
        // Expression-driven emitters (mode 2) have no fixed lifetime.
        scope.set("variable.emitter_lifetime", fx.lifeMode == 2
                ? 0d : fx.activeTime.eval(scope));
        Vector3d p = anchor.get();
        // With no anchor, pos stays at the origin. The first update then stops the emitter.
        if (p != null) { pos.set(p); lastPos.set(p); }
        orient(rot.get());

        // emitter_creation runs once at spawn.
        if (fx.emitterCreation != null) fx.emitterCreation.eval(scope);
    }

    /** Stops spawning; the emitter dies once its live particles have expired. */
    public void stop() {
        this.stopped = true;
        this.active = false;
    }

    public boolean isDead() {
        return dead;
    }

    /** A curve evaluates against the caller's scope; anything else is just the scope value. */
    double curveOr(String name, Molang.MapScope s) {
        SnowstormEffect.Curve c = fx.curves.get(name);
        return c == null ? s.get(name) : c.eval(s);
    }

    /** Layers the compiled curves over a real scope: reading a name a curve defines evaluates the curve
     *  (with the same scope, so the curve's own expressions resolve), and writes pass through. */
    Molang.Scope withCurves(Molang.MapScope s) {
        if (fx.curves.isEmpty()) return s; // no curves: no allocation, the scope as-is
        return new Molang.Scope() {
            @Override public double get(String name) {
                SnowstormEffect.Curve c = fx.curves.get(name);
                // Explicitly set values take precedence over same-named curves.
                return c != null && !s.values.containsKey(name) ? c.eval(this) : s.get(name);
            }
            @Override public void set(String name, double value) { s.set(name, value); }
        };
    }

    public void update(double dt) {
        if (dead) return;

        Vector3d a = anchor.get();
        if (a == null) {
            // pos keeps its last value, so emitter-relative and parametric particles stay where
            // the anchor vanished.
            stop(); // anchor gone — let live particles fade out
        } else {
            lastPos.set(pos);
            pos.set(a);
        }
        orient(rot.get());

        age += dt;
        loopAge += dt;
        // emitter_age is the per-loop age, which restarts with each cycle. Once mode compares the
        // total age instead.
        scope.set("variable.emitter_age", loopAge);
        Molang.Scope es = withCurves(scope);

        // emitter_update may write scope variables that are read later in this tick.
        if (fx.emitterUpdate != null) fx.emitterUpdate.eval(es);

        if (!stopped) {
            switch (fx.lifeMode) {
                case 0: { // looping
                    double activeFor = fx.activeTime.eval(es);
                    double sleep = fx.sleepTime.eval(es);
                    // Past active plus sleep time, the loop restarts. With active 2 and sleep 1, a
                    // loopAge of 3.05 resets to 0 and re-arms the instant burst.
                    if (loopAge > activeFor + sleep) { loopAge = 0; instantDone = false; }
                    active = loopAge <= activeFor;
                    break;
                }
                case 1: { // once
                    active = age <= fx.activeTime.eval(es);
                    if (!active) stopped = true;
                    break;
                }
                default: { // expression-driven
                    // Expiration is checked before activation, and once true the emitter stops for
                    // good.
                    if (fx.expiration.eval(es) != 0) { stopped = true; active = false; }
                    else active = fx.activation.eval(es) != 0;
                    break;
                }
            }
        }

        if (active && !stopped) {
            int max = (int) fx.maxParticles.eval(es);
            if (fx.rateMode == 0) {
                spawnDebt += fx.spawnRate.eval(es) * dt;
                // Fractional spawns carry over between ticks. At 30 per second and dt 0.05 that is
                // 1.5 per tick, so ticks alternate between 1 and 2 spawns. At the cap, the debt is
                // still paid off, so spawns are dropped rather than deferred.
                while (spawnDebt >= 1.0) {
                    spawnDebt -= 1.0;
                    if (particles.size() < max) spawn();
                }
            } else if (fx.rateMode == 1 && !instantDone) {
                instantDone = true;
                int n = (int) fx.numParticles.eval(es);
                for (int i = 0; i < n; i++) spawn();
            }
        }

        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            p.age += dt;
            p.scope.set("variable.particle_age", p.age);
            Molang.Scope ps = withCurves(p.scope);

            if (fx.particleUpdate != null) fx.particleUpdate.eval(ps);

            // Expiry is tested after particle_update, so that expression sees this tick's age. An
            // expired particle is not moved on its last tick.
            if (p.age >= p.lifetime
                    || (fx.particleExpire != null && fx.particleExpire.eval(ps) != 0)) {
                it.remove();
                continue;
            }

            if (fx.dynamic) {
                double lax = fx.acceleration[0].eval(ps);
                double lay = fx.acceleration[1].eval(ps);
                double laz = fx.acceleration[2].eval(ps);
                // Local-space acceleration rotates with the orientation captured at spawn.
                Vector3d acc = p.orient.transform(new Vector3d(lax, lay, laz)).mul(scale);
                double ax = acc.x, ay = acc.y, az = acc.z;
                double drag = fx.drag.eval(ps);
                // Linear drag, explicit Euler step.
                p.vel.x += (ax - drag * p.vel.x) * dt;
                p.vel.y += (ay - drag * p.vel.y) * dt;
                p.vel.z += (az - drag * p.vel.z) * dt;
                p.rotationRate += (fx.rotationAcceleration.eval(ps)
                        - fx.rotationDrag.eval(ps) * p.rotationRate) * dt;
            }

            if (fx.parametric && fx.parametricPosition != null) {
                Vector3d rp = rotateLocal(fx.parametricPosition[0].eval(ps),
                        fx.parametricPosition[1].eval(ps), fx.parametricPosition[2].eval(ps));
                // A parametric position replaces velocity integration. Non-local particles follow
                // the emitter's current position.
                p.pos.set(p.local ? rp : new Vector3d(pos).add(rp));
            } else {
                p.pos.x += p.vel.x * dt;
                p.pos.y += p.vel.y * dt;
                p.pos.z += p.vel.z * dt;
            }

            p.rotation += p.rotationRate * dt;
            if (fx.parametric && fx.parametricRotation != null) {
                // A parametric rotation overrides the integrated spin.
                p.rotation = fx.parametricRotation.eval(ps);
            }
        }

        // Once dead, update returns at once, and the emitter never revives.
        if (stopped && particles.isEmpty()) dead = true;
    }

    /** A local-space position through the emitter orientation, then the size scale. */
    Vector3d rotateLocal(double x, double y, double z) {
        return orient.transform(new Vector3d(x, y, z)).mul(scale);
    }

    /** {@link #rotateLocal} without the size scale. */
    Vector3d rotateLocalUnscaled(double x, double y, double z) {
        return orient.transform(new Vector3d(x, y, z));
    }

    /** Rebuilds {@link #orient} from a {@code [yaw, pitch]} (degrees) pair; yaw is negated. */
    void orient(float[] r) {
        if (r == null) return;
        // Pitch is applied to the vector first, then yaw, so pitch tilts about the emitter's own X
        // axis.
        orient.identity()
                .rotateY(Math.toRadians(-r[0]))
                .rotateX(Math.toRadians(r[1]));
    }

    private void spawn() {
        // Each particle's scope derives from the live emitter scope.
        Molang.MapScope ps = new Molang.MapScope(scope);
        // Particle randoms are drawn once per particle, at spawn.
        for (int i = 1; i <= 4; i++) {
            ps.set("variable.particle_random_" + i, RNG.nextDouble());
        }
        ps.set("variable.particle_age", 0d);
        Particle p = new Particle(ps);

        Molang.Scope cs = withCurves(ps);
        if (fx.particleCreation != null) fx.particleCreation.eval(cs);

        // The floor keeps a zero or negative lifetime from giving a particle that never ages out
        // meaningfully. particle_lifetime is only set after particle_creation has run.
        p.lifetime = Math.max(0.01, fx.maxLifetime.eval(cs));
        ps.set("variable.particle_lifetime", p.lifetime);

        double ox = fx.shapeOffset[0].eval(cs), oy = fx.shapeOffset[1].eval(cs), oz = fx.shapeOffset[2].eval(cs);
        double lx = 0, ly = 0, lz = 0;
        switch (fx.shape) {
            case 1 -> { // sphere
                double r = fx.shapeRadius.eval(cs);
                // Uniform direction (uniform height, uniform angle); r*cbrt(rand) keeps a filled sphere uniform
                // in volume.
                double u = RNG.nextDouble() * 2 - 1, th = RNG.nextDouble() * Math.PI * 2;
                double rr = Math.sqrt(1 - u * u);
                // The cube root makes a filled sphere uniform in volume. A draw of 0.125 lands at
                // half the radius, because that inner ball holds one eighth of the volume.
                double d = fx.surfaceOnly ? r : r * Math.cbrt(RNG.nextDouble());
                lx = Math.cos(th) * rr * d;
                ly = u * d;
                lz = Math.sin(th) * rr * d;
            }
            case 2 -> { // box
                double hx = fx.boxHalf[0].eval(cs), hy = fx.boxHalf[1].eval(cs), hz = fx.boxHalf[2].eval(cs);
                lx = (RNG.nextDouble() * 2 - 1) * hx;
                ly = (RNG.nextDouble() * 2 - 1) * hy;
                lz = (RNG.nextDouble() * 2 - 1) * hz;
                if (fx.surfaceOnly) { // snap one axis to a face
                    int face = RNG.nextInt(3);
                    if (face == 0) lx = RNG.nextBoolean() ? hx : -hx;
                    else if (face == 1) ly = RNG.nextBoolean() ? hy : -hy;
                    else lz = RNG.nextBoolean() ? hz : -hz;
                }
            }
            case 3 -> { // disc
                double r = fx.shapeRadius.eval(cs);
                // Orthonormal basis in the disc plane; borrow world +X instead of +Y when the normal is nearly
                // vertical.
                double nx = fx.discNormal[0].eval(cs), ny = fx.discNormal[1].eval(cs), nz = fx.discNormal[2].eval(cs);
                Vector3d n = new Vector3d(nx, ny, nz);
                if (n.lengthSquared() < 1.0e-9) n.set(0, 1, 0); // zero normal falls back to +Y
                n.normalize();
                Vector3d t1 = Math.abs(n.y) < 0.99
                        ? new Vector3d(0, 1, 0).cross(n).normalize()
                        : new Vector3d(1, 0, 0).cross(n).normalize();
                Vector3d t2 = new Vector3d(n).cross(t1).normalize();
                double th = RNG.nextDouble() * Math.PI * 2;
                // The square root makes a filled disc uniform in area. A draw of 0.25 lands at
                // half the radius.
                double d = fx.surfaceOnly ? r : r * Math.sqrt(RNG.nextDouble());
                lx = (t1.x * Math.cos(th) + t2.x * Math.sin(th)) * d;
                ly = (t1.y * Math.cos(th) + t2.y * Math.sin(th)) * d;
                lz = (t1.z * Math.cos(th) + t2.z * Math.sin(th)) * d;
            }
            default -> { }
        }

        Vector3d dir;
        // Mode 2: the effect's `direction` field is the particle's direction.
        if (fx.directionMode == 2) {
            dir = new Vector3d(fx.direction[0].eval(cs), fx.direction[1].eval(cs), fx.direction[2].eval(cs));
        } else {
            dir = new Vector3d(lx, ly, lz);
            // A point at the shape centre has no direction, so a random one is used instead. It is
            // drawn from a cube, so it is not uniform over directions.
            if (dir.lengthSquared() < 1.0e-9) dir.set(RNG.nextDouble() - 0.5, RNG.nextDouble() - 0.5, RNG.nextDouble() - 0.5);
            if (fx.directionMode == 1) dir.negate(); // inwards
        }
        // A zero vector from mode 2 stays zero, so scalar speed then gives no velocity.
        if (dir.lengthSquared() > 1e-12) dir.normalize();

        // The shape offset is local. It is rotated and scaled together with the sampled point.
        Vector3d offset = rotateLocal(lx + ox, ly + oy, lz + oz);
        // Direction is only rotated. Scale is applied with the speed below.
        dir = orient.transform(dir);

        // Local particles keep emitter-relative positions; others are placed in world space.
        p.local = fx.localPosition;
        if (p.local) {
            p.pos.set(offset);
        } else {
            p.pos.set(pos.x + offset.x, pos.y + offset.y, pos.z + offset.z);
        }

        // An explicit speed vector is emitter-relative and goes through the orientation; otherwise the scalar
        // speed is applied along the spawn direction.
        if (fx.speedVector != null) {
            p.vel.set(rotateLocal(fx.speedVector[0].eval(cs), fx.speedVector[1].eval(cs), fx.speedVector[2].eval(cs)));
        } else {
            double sp = fx.speed.eval(cs);
            p.vel.set(dir.x * sp * scale, dir.y * sp * scale, dir.z * sp * scale);
        }
        // This is a copy of the orientation, so later emitter turns don't bend this particle's
        // acceleration.
        p.orient.set(orient);
        p.rotation = fx.spin.eval(cs);
        p.rotationRate = fx.spinRate.eval(cs);

        particles.add(p);
    }
}
