package com.weldelia.anybosstameablekey.snowstorm;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Vector3d;

/** Runtime host for spawned effects. See {@link Snowstorm} for the server-side API. */
@EventBusSubscriber(modid = "anybosstameablekey", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class SnowstormClient {
    private SnowstormClient() {
    }

    /**
     * The key is the bare file name without folder or extension. Two files with the same name in
     * different subfolders overwrite each other, and the one listed last wins.
     */
    static final Map<String, SnowstormEffect> EFFECTS = new HashMap<>();   // key: file name
    static final List<SnowstormEmitter> EMITTERS = new ArrayList<>();
    /** Level-owned emitters keyed by an owner object, so a caller can stop what it started. */
    static final Map<Object, Map<String, SnowstormEmitter>> OWNED =
            new java.util.IdentityHashMap<>();
    static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();

    @SubscribeEvent
    public static void onReloadListeners(RegisterClientReloadListenersEvent event) {
        // The game-bus listeners are added here because this mod-bus event fires once per client
        // start.
        event.registerReloadListener((ResourceManagerReloadListener) SnowstormClient::load);
        NeoForge.EVENT_BUS.addListener(SnowstormClient::onRender);
        NeoForge.EVENT_BUS.addListener(SnowstormClient::onLogout);
    }

    static void load(ResourceManager rm) {
        // Emitters that are already running keep references to the old effect objects after a
        // reload.
        EFFECTS.clear();
        for (Map.Entry<ResourceLocation, Resource> e : rm.listResources("snowstorm",
                loc -> loc.getNamespace().equals("anybosstameablekey")
                        && loc.getPath().endsWith(".json")).entrySet()) {
            ResourceLocation loc = e.getKey();
            try (Reader r = e.getValue().openAsReader()) {
                JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
                SnowstormEffect fx = SnowstormEffect.parse(root, loc.getNamespace());
                // For example, "snowstorm/fx/fire.particle.json" becomes "fire". The
                // ".particle.json" suffix is removed first, or else "fire.particle" would be left.
                String file = loc.getPath().substring(loc.getPath().lastIndexOf('/') + 1)
                        .replace(".particle.json", "").replace(".json", "");
                EFFECTS.put(file, fx);
            } catch (Exception ex) {
                LOGGER.warn("Snowstorm: could not load {}: {}", loc, ex.toString());
            }
        }
        LOGGER.info("Snowstorm: loaded {} effects", EFFECTS.size());
    }

    /** Look up a loaded effect by file name. */
    public static SnowstormEffect effect(String name) {
        return EFFECTS.get(name);
    }

    /** Spawns an emitter whose position/rotation come from live suppliers (client-driven). */
    public static SnowstormEmitter spawn(String name, Supplier<Vector3d> posSupplier,
                                         Supplier<float[]> rotSupplier, float scale) {
        SnowstormEffect fx = EFFECTS.get(name);
        // Returns null for an unknown name or when 400 emitters are already live. Every caller has
        // to handle null.
        if (fx == null || EMITTERS.size() >= MAX_EMITTERS) return null;
        SnowstormEmitter em = new SnowstormEmitter(fx, posSupplier, rotSupplier);
        em.scale = scale;
        EMITTERS.add(em);
        return em;
    }

    /** Spawns a fixed-position emitter. */
    public static SnowstormEmitter at(String name, Vec3 pos, float yaw, float pitch, float scale) {
        final Vector3d p = new Vector3d(pos.x, pos.y, pos.z);
        final float[] r = {yaw, pitch};
        SnowstormEmitter em = spawn(name, () -> p, () -> r, scale);
        // When lifeMode is 0, the stop age is fixed once at spawn from activeTime, evaluated in
        // the new emitter's scope.
        if (em != null && em.fx.lifeMode == 0) em.stopAt = em.fx.activeTime.eval(em.scope);
        return em;
    }

    /**
     * Spawns an emitter that tracks an entity (interpolated).
     * {@code yOffset} raises it off the entity origin (e.g. half the entity height).
     * Once the entity is removed, the position supplier returns null.
     */
    public static SnowstormEmitter onEntity(String name, Entity e, double yOffset, float scale) {
        return spawn(name, () -> {
            if (e.isRemoved()) return null;
            // Reads the static partial, which onRender sets each frame before emitters update.
            Vec3 p = e.getPosition(partial);
            return new Vector3d(p.x, p.y + yOffset, p.z);
        }, () -> {
            // Living entities emit along their look direction. Other entities emit along
            // their movement direction while moving, falling back to their view rotation.
            Vec3 v = e.getDeltaMovement();
            // When velocity is near zero (squared length under 1e-4, i.e. under 0.01 blocks per
            // tick), the position change since the last tick is used instead.
            if (v.lengthSqr() < 1e-4) v = new Vec3(e.getX() - e.xo, e.getY() - e.yo, e.getZ() - e.zo);
            if (!(e instanceof LivingEntity) && v.lengthSqr() > 1e-4) {
                double hl = Math.sqrt(v.x * v.x + v.z * v.z);
                // Yaw comes from atan2(-x, z) and pitch is the negated elevation. For example,
                // moving along +X gives yaw -90; moving upward gives a negative pitch.
                return new float[]{
                        (float) Math.toDegrees(Math.atan2(-v.x, v.z)),
                        (float) -Math.toDegrees(Math.atan2(v.y, hl))};
            }
            return new float[]{e.getViewYRot(partial), e.getViewXRot(partial)};
        }, scale);
    }

    /**
     * Declarative "keep these effects going" helper for level-driven emitters. Call this with
     * the owner and the set of file names that should be active right now: it spawns whichever
     * are missing, and STOPS whichever owned effects are no longer in the list. Names that match
     * the already-running owned emitters are left running with their scale updated.
     */
    public static void keep(Object owner, Entity e, double yOffset, float scale, String... names) {
        // Calling with no names stops everything the owner has. The empty map it leaves is dropped
        // by onRender.
        Map<String, SnowstormEmitter> mine = OWNED.computeIfAbsent(owner, k -> new HashMap<>());
        for (String n : names) {
            SnowstormEmitter em = mine.get(n);
            // A stopped emitter still sits in EMITTERS until it dies. A fresh one is spawned
            // beside it rather than reusing it.
            if (em == null || em.isDead() || em.stopped) {
                em = onEntity(n, e, yOffset, scale);
                // If spawning fails because of the cap or an unknown name, nothing is recorded, so
                // the next call tries again.
                if (em != null) mine.put(n, em);
            } else {
                em.scale = scale;   // keep the live emitter's scale current
            }
        }
        // Stop owned effects we no longer want.
        java.util.Iterator<Map.Entry<String, SnowstormEmitter>> it = mine.entrySet().iterator();
        next:
        while (it.hasNext()) {
            Map.Entry<String, SnowstormEmitter> en = it.next();
            // Keep this entry if any requested name matches it.
            for (String n : names) if (n.equals(en.getKey())) continue next;
            // stop() lets the emitter wind down. Only the ownership record is removed here.
            en.getValue().stop();
            it.remove();
        }
    }

    /** Network receiver — runs on the client main thread. */
    static void handle(Snowstorm.Play p) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        // If the client does not know the entity id, the effect falls back to the position sent in
        // the packet.
        Entity e = p.entity() >= 0 ? level.getEntity(p.entity()) : null;
        // Names are trimmed, so "a, b" works. An empty name finds no effect and spawns nothing.
        for (String name : p.effect().split(",")) {
            name = name.trim();
            SnowstormEmitter em = e != null
                    ? onEntity(name, e, p.yOffset(), p.scale())
                    : at(name, new Vec3(p.x(), p.y() + p.yOffset(), p.z()), p.yaw(), p.pitch(), p.scale());
            // A positive life overrides the stop age that at() may have set.
            if (em != null && p.life() > 0) em.stopAt = p.life();
        }
    }

    /**
     * Clearing on logout keeps emitters from holding the old level's entities into the next
     * session.
     */
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        EMITTERS.clear();
        OWNED.clear();
    }

    /** Client-side cap on live emitters. */
    static final int MAX_EMITTERS = 400;
    static float partial;   // this frame's fractional tick, for entity/interp positions

    // ── RENDER ──────────────────────────────────────────────────────────────

    static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        long now = System.nanoTime();
        // The first frame assumes 0.016 s. Every step is capped at 0.1 s, so a 250 ms stall
        // advances particles by only 0.1 s.
        double dt = lastNanos == 0 ? 0.016 : Math.min(0.1, (now - lastNanos) / 1.0e9);
        lastNanos = now;
        // While paused, nothing updates or expires, but live particles are still drawn.
        if (mc.isPaused()) dt = 0;

        // Remove dead owned-emitters from tracking, then tick + cull all emitters.
        OWNED.values().removeIf(m -> { m.values().removeIf(SnowstormEmitter::isDead); return m.isEmpty(); });
        java.util.Iterator<SnowstormEmitter> it = EMITTERS.iterator();
        while (it.hasNext()) {
            SnowstormEmitter em = it.next();
            if (dt > 0) {
                em.update(dt);
                // A stopAt of 0 or less means there is no age limit.
                if (em.stopAt > 0 && em.age >= em.stopAt) em.stop();
            }
            if (em.isDead()) it.remove();
        }
        if (EMITTERS.isEmpty()) return;

        net.minecraft.client.Camera cam = event.getCamera();
        Vec3 c = cam.getPosition();
        PoseStack ps = new PoseStack();
        // The event's model-view matrix is applied only when RenderSystem does not already hold it
        // (within 1e-4). This keeps it from being applied twice.
        if (!new Matrix4f(RenderSystem.getModelViewMatrix())
                .equals(event.getModelViewMatrix(), 1e-4f)) {
            ps.mulPose(event.getModelViewMatrix());
        }
        Matrix4f m = ps.last().pose();

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Camera basis for screen-aligned ("facing camera") particles.
        Vector3d camLeft = new Vector3d(cam.getLeftVector().x(),
                cam.getLeftVector().y(), cam.getLeftVector().z());
        Vector3d camUp = new Vector3d(cam.getUpVector().x(),
                cam.getUpVector().y(), cam.getUpVector().z());

        // These are the render types written this frame, each listed once, so each is flushed
        // exactly once below.
        List<RenderType> used = new ArrayList<>();
        for (SnowstormEmitter em : EMITTERS) {
            if (em.particles.isEmpty()) continue;
            SnowstormEffect fx = em.fx;
            RenderType type = switch (fx.material) {
                case ADD -> RenderType.eyes(fx.texture);
                case ALPHA -> RenderType.entityCutoutNoCull(fx.texture);
                default -> RenderType.entityTranslucentEmissive(fx.texture);
            };
            if (!used.contains(type)) used.add(type);
            VertexConsumer vc = buffers.getBuffer(type);
            for (SnowstormEmitter.Particle p : em.particles)
                draw(vc, m, em, p, c, camLeft, camUp, mc.level);
        }
        // Flushing here draws the particles at the AFTER_PARTICLES stage, not whenever the shared
        // buffer source is next ended.
        for (RenderType t : used) buffers.endBatch(t);
    }

    /** Emits one particle quad. Resolves total size/tint, builds facing basis, picks frame, buffers. */
    private static void draw(VertexConsumer vc, Matrix4f m, SnowstormEmitter em, SnowstormEmitter.Particle p,
                             Vec3 cam, Vector3d camLeft, Vector3d camUp,
                             ClientLevel level) {
        SnowstormEffect fx = em.fx;
        Molang.Scope s = em.withCurves(p.scope);
        if (fx.particleRender != null) fx.particleRender.eval(s);

        // World position of this particle.
        double wx = p.local ? em.pos.x + p.pos.x : p.pos.x;
        double wy = p.local ? em.pos.y + p.pos.y : p.pos.y;
        double wz = p.local ? em.pos.z + p.pos.z : p.pos.z;

        // Total (half) size, scaled by the emitter scale.
        double sx = fx.size[0].eval(s) * em.scale, sy = fx.size[1].eval(s) * em.scale;
        // The quad is skipped only when both half-sizes are non-positive.
        if (sx <= 0 && sy <= 0) return;   // nothing to draw

        // Tint (multiplies the texture) + opacity. For the additive ("glow") material the
        // alpha is also folded into the brightness, so additive sprites fade out as well.
        float r = 1f, g = 1f, b = 1f, a = 1f;
        if (fx.tintMode == 2) {                       // gradient ramp over the input axis
            float[] col = fx.gradientAt(fx.gradientInput.eval(s));
            r = col[0]; g = col[1]; b = col[2]; a = col[3];
        } else if (fx.tintMode == 1) {                // solid color [r,g,b,a]
            r = (float) fx.tint[0].eval(s);
            g = (float) fx.tint[1].eval(s);
            b = (float) fx.tint[2].eval(s);
            a = (float) fx.tint[3].eval(s);
        }
        // Alpha at or below 0.003 would round to zero in 8-bit color.
        a = Math.max(0f, Math.min(1f, a));
        if (a <= 0.003f) return;                       // fully faded: emit nothing
        // Additive blending ignores alpha, so for example alpha 0.5 halves r, g and b instead.
        if (fx.material == SnowstormEffect.Material.ADD) { r *= a; g *= a; b *= a; } // fade-by-brightness

        // Facing basis (half-extent directions right and up).
        Vector3d toCam = new Vector3d(cam.x - wx, cam.y - wy, cam.z - wz);
        Vector3d right, up;
        switch (fx.facing) {
            case "rotate_y", "lookat_y" -> {   // face the camera around the world up axis
                Vector3d f = fx.facing.equals("rotate_y")
                        ? new Vector3d(0, 1, 0).cross(camLeft)   // facing straight at camera
                        : new Vector3d(toCam.x, 0, toCam.z);
                // This guards the case where the camera is straight above or below the particle,
                // which leaves no horizontal direction.
                if (f.lengthSquared() < 1e-9) f.set(0, 0, 1);
                f.normalize();
                right = new Vector3d(0, 1, 0).cross(f).normalize();
                up = new Vector3d(0, 1, 0);
            }
            case "lookat_xyz" -> {      // full billboard: always face the camera
                if (toCam.lengthSquared() < 1e-9) toCam.set(0, 0, 1);
                toCam.normalize();
                // When toCam is nearly vertical, crossing it with world up would give a near-zero
                // right axis, so +Z is used as the reference instead.
                Vector3d wUp = Math.abs(toCam.y) > 0.99 ? new Vector3d(0, 0, 1) : new Vector3d(0, 1, 0);
                right = new Vector3d(wUp).cross(toCam).normalize();
                up = new Vector3d(toCam).cross(right).normalize();
            }
            case "lookat_direction", "direction_x", "direction_y", "direction_z" -> {
                // Follow the travel direction; below min_speed_threshold keep the last one.
                Vector3d dir;
                if (fx.directionFacingMode == 1 && fx.customDirection != null) {
                    // Custom direction in emitter-local space, rotated by the emitter.
                    dir = em.rotateLocalUnscaled(fx.customDirection[0].eval(s),
                            fx.customDirection[1].eval(s), fx.customDirection[2].eval(s));
                } else {
                    dir = new Vector3d(p.vel);
                }
                // Squared lengths are compared to avoid a square root.
                if (dir.lengthSquared() < fx.minSpeedThreshold * fx.minSpeedThreshold) {
                    // too slow: reuse the last direction, or the emitter's forward axis
                    dir = p.lastDir != null ? new Vector3d(p.lastDir)
                            : em.rotateLocalUnscaled(0, 0, 1);
                }
                // lastDir is refreshed every frame, including when the old one was reused.
                dir.normalize(); p.lastDir = new Vector3d(dir);
                if (fx.facing.equals("lookat_direction")) {
                    up = dir;
                    right = new Vector3d(dir).cross(toCam);
                    // This covers travel pointed straight at or away from the camera, where the
                    // cross product is zero.
                    if (right.lengthSquared() < 1e-9) right.set(1, 0, 0);
                    right.normalize();
                } else {
                    Vector3d ref = Math.abs(dir.y) > 0.99 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
                    Vector3d side = new Vector3d(ref).cross(dir).normalize();
                    if (fx.facing.equals("direction_x") || fx.facing.equals("direction_z")) {
                        right = side; up = new Vector3d(dir).cross(side).normalize();
                    } else {                                            // direction_y
                        right = dir; up = side;
                    }
                }
            }
            case "emitter_transform_xy", "emitter_transform_xz", "emitter_transform_yz" -> {
                // orient the quad from a full rotation frame
                org.joml.Quaterniond q = (p.local && fx.localRotation) ? em.orient : p.orient;
                Vector3d X = q.transform(new Vector3d(1, 0, 0));
                Vector3d Y = q.transform(new Vector3d(0, 1, 0));
                Vector3d Z = q.transform(new Vector3d(0, 0, 1));
                if (fx.facing.endsWith("xy")) { right = X; up = Y; }
                else if (fx.facing.endsWith("xz")) { right = X; up = Z; }
                else { right = Z; up = Y; }   // yz: sprite local-x=+Z, local-y=+Y
            }
            default -> {                // camera axes ("rotate_xyz" and anything else): face the camera
                // The left vector is negated because the quad is built from a right axis.
                right = new Vector3d(camLeft).negate();
                up = new Vector3d(camUp);
            }
        }

        // Roll within the quad's plane.
        double rot = Math.toRadians(p.rotation);
        if (rot != 0) {
            double cr = Math.cos(rot), sr = Math.sin(rot);
            // This rotates the basis in its own plane. At 90 degrees, right becomes up and up
            // becomes -right.
            Vector3d r2 = new Vector3d(right).mul(cr).add(new Vector3d(up).mul(sr));
            Vector3d u2 = new Vector3d(up).mul(cr).sub(new Vector3d(right).mul(sr));
            right = r2; up = u2;
        }
        // right and up are half-extents, so the quad spans 2*sx by 2*sy.
        right.mul(sx);
        up.mul(sy);

        // UV rect (pixels) — flipbook frame or static.
        double u0, v0, uw, vh;
        if (fx.flipbook) {
            // Clamping to at least 1 keeps the modulo and the last-frame clamp valid. For example,
            // with stretch on, age 0.5, lifetime 1 and 8 frames gives frame 4; without loop,
            // frames stop at 7.
            double maxFrame = Math.max(1, fx.fbMaxFrame.eval(s));
            double frame = fx.fbStretch ? Math.floor(p.age / p.lifetime * maxFrame)
                    : Math.floor(p.age * fx.fbFps.eval(s));
            frame = fx.fbLoop ? (frame % maxFrame) : Math.min(frame, maxFrame - 1);
            u0 = fx.fbBase[0].eval(s) + fx.fbStep[0] * frame;
            v0 = fx.fbBase[1].eval(s) + fx.fbStep[1] * frame;
            uw = fx.fbSize[0]; vh = fx.fbSize[1];
        } else {
            u0 = fx.uv[0].eval(s); v0 = fx.uv[1].eval(s);
            uw = fx.uvSize[0].eval(s); vh = fx.uvSize[1].eval(s);
        }
        // Pixels are converted to 0..1 UVs. For example, u0 16 and uw 16 on a 64-wide texture give
        // 0.25 to 0.5.
        float U0 = (float) (u0 / fx.texW), V0 = (float) (v0 / fx.texH);
        float U1 = (float) ((u0 + uw) / fx.texW), V1 = (float) ((v0 + vh) / fx.texH);

        // 0xF000F0 is the packed full block and sky light, so unlit effects always render fully
        // bright.
        int light = fx.lit ? LevelRenderer.getLightColor(level, BlockPos.containing(wx, wy, wz))
                : 0xF000F0;

        // Camera-relative corners: TL, BL, BR, TR.
        float x = (float) (wx - cam.x), y = (float) (wy - cam.y), z = (float) (wz - cam.z);
        vertex(vc, m, x - right.x + up.x, y - right.y + up.y, z - right.z + up.z, r, g, b, a, U0, V0, light);
        vertex(vc, m, x - right.x - up.x, y - right.y - up.y, z - right.z - up.z, r, g, b, a, U0, V1, light);
        vertex(vc, m, x + right.x - up.x, y + right.y - up.y, z + right.z - up.z, r, g, b, a, U1, V1, light);
        vertex(vc, m, x + right.x + up.x, y + right.y + up.y, z + right.z + up.z, r, g, b, a, U1, V0, light);
        if (fx.material == SnowstormEffect.Material.ADD) {
            // reversed winding so the additive ("glow") quad is visible from both sides
            vertex(vc, m, x + right.x + up.x, y + right.y + up.y, z + right.z + up.z, r, g, b, a, U1, V0, light);
            vertex(vc, m, x + right.x - up.x, y + right.y - up.y, z + right.z - up.z, r, g, b, a, U1, V1, light);
            vertex(vc, m, x - right.x - up.x, y - right.y - up.y, z - right.z - up.z, r, g, b, a, U0, V1, light);
            vertex(vc, m, x - right.x + up.x, y - right.y + up.y, z - right.z + up.z, r, g, b, a, U0, V0, light);
        }
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, double x, double y, double z,
                               float r, float g, float b, float a, float u, float v, int light) {
        vc.addVertex(m, (float) x, (float) y, (float) z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0, 1, 0);
    }

    /**
     * lastNanos is not reset on logout, so the first frame afterward relies on the 0.1 s cap.
     */
    static long lastNanos;
}
