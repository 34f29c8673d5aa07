package com.weldelia.anybosstameablekey.snowstorm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;

/**
 * One parsed Snowstorm (Bedrock {@code particle_effect}) file: the emitter, motion and appearance settings that
 * {@link SnowstormEmitter} simulates and {@link SnowstormClient} draws. Values the format allows to be Molang are
 * kept as {@link Molang.Expr}s; an omitted one takes the format's default. The fields the readers null-check stay
 * {@code null} when absent, so the readers can skip that work; every other field is always set.
 */
public final class SnowstormEffect {

    /** How quads blend: additive glow, alpha-tested cutout, or translucent (the default). */
    public enum Material { ADD, ALPHA, BLEND }

    public Material material;
    public ResourceLocation texture;
    /** Keyed by canonical variable name ({@code variable.x}), the name expressions read them by. */
    public final Map<String, Curve> curves = new HashMap<>();

    /** 0 looping, 1 once, 2 expression. */
    public int lifeMode;
    /** 0 steady, 1 instant, 2 manual (nothing spawns by itself). */
    public int rateMode;
    /** 0 point, 1 sphere, 2 box, 3 disc. */
    public int shape;
    /** 0 outwards, 1 inwards, 2 along {@link #direction}. */
    public int directionMode;
    /** 1 custom direction, 0 derived from velocity. */
    public int directionFacingMode;
    /** 0 none, 1 {@link #tint}, 2 {@link #gradientAt} of {@link #gradientInput}. */
    public int tintMode;

    public Molang.Expr emitterCreation, emitterUpdate, particleCreation, particleUpdate, particleRender,
            particleExpire, parametricRotation;
    public Molang.Expr[] speedVector, parametricPosition, customDirection;

    public Molang.Expr activeTime, sleepTime, activation, expiration, spawnRate, numParticles, maxParticles,
            shapeRadius, maxLifetime, speed, spin, spinRate, drag, rotationAcceleration, rotationDrag,
            fbMaxFrame, fbFps, gradientInput;
    public Molang.Expr[] shapeOffset, boxHalf, discNormal, direction, acceleration, size, uv, uvSize, fbBase, tint;

    public boolean localPosition, localRotation, surfaceOnly, dynamic, parametric, lit;
    public boolean flipbook, fbStretch, fbLoop;
    public double[] fbStep, fbSize;
    public String facing;
    public double minSpeedThreshold;
    public int texW, texH;

    /** Gradient stops by position, as {r, g, b, a}. */
    private final TreeMap<Double, double[]> gradient = new TreeMap<>();

    private SnowstormEffect() {
    }

    /** The gradient's {@code {r, g, b, a}} (0..1) at {@code x}, held flat beyond the first and last stop. */
    public float[] gradientAt(double x) {
        Map.Entry<Double, double[]> a = gradient.floorEntry(x), b = gradient.ceilingEntry(x);
        if (a == null) a = b;
        if (b == null) b = a;
        if (a == null) return new float[]{1, 1, 1, 1};
        double w = b.getKey() - a.getKey(), f = w > 0 ? (x - a.getKey()) / w : 0;
        double[] p = a.getValue(), q = b.getValue();
        float[] out = new float[4];
        for (int k = 0; k < 4; k++) out[k] = (float) (p[k] + (q[k] - p[k]) * f);
        return out;
    }

    /** A named curve: {@code input / horizontal_range}, clamped to 0..1, mapped through its nodes. */
    public static final class Curve {
        private final String type;
        private final Molang.Expr input, range;
        /** Node values spread evenly over 0..1 (linear, catmull_rom, bezier). */
        private final double[] nodes;
        /** bezier_chain keys by position: {left value, right value, left slope, right slope}. */
        private final TreeMap<Double, double[]> chain = new TreeMap<>();

        private Curve(JsonObject o) {
            type = str(o, "type", "linear");
            input = expr(o, "input", Molang.ZERO);
            range = expr(o, "horizontal_range", num(1));
            JsonElement n = o.get("nodes");
            if (n != null && n.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : n.getAsJsonObject().entrySet()) {
                    JsonObject k = e.getValue().getAsJsonObject();
                    double v = dbl(k, "value", 0), s = dbl(k, "slope", 0);
                    chain.put(Double.parseDouble(e.getKey()), new double[]{dbl(k, "left_value", v),
                            dbl(k, "right_value", v), dbl(k, "left_slope", s), dbl(k, "right_slope", s)});
                }
            }
            JsonArray a = n != null && n.isJsonArray() ? n.getAsJsonArray() : new JsonArray();
            nodes = new double[a.size()];
            for (int i = 0; i < nodes.length; i++) nodes[i] = a.get(i).getAsDouble();
        }

        public double eval(Molang.Scope s) {
            double r = range.eval(s);
            double t = Math.max(0, Math.min(1, r == 0 ? 0 : input.eval(s) / r));
            double[] p = nodes;
            if (type.equals("bezier_chain")) {
                Map.Entry<Double, double[]> a = chain.floorEntry(t), b = chain.ceilingEntry(t);
                if (a == null || b == null) return a != null ? a.getValue()[1] : b != null ? b.getValue()[0] : 0;
                double w = b.getKey() - a.getKey(), u = w <= 0 ? 1 : (t - a.getKey()) / w;
                double[] l = a.getValue(), q = b.getValue();
                // Each key's slope places the inner control point a third of the way along the segment.
                return bezier(l[1], l[1] + l[3] * w / 3, q[0] - q[2] * w / 3, q[0], u);
            }
            if (type.equals("bezier") && p.length >= 4) return bezier(p[0], p[1], p[2], p[3], t);
            if (type.equals("catmull_rom") && p.length >= 4) {
                // The outer nodes only shape the ends: the curve runs from the second node to the last but one.
                int segs = p.length - 3, i = Math.min((int) (t * segs), segs - 1);
                double u = t * segs - i, p0 = p[i], p1 = p[i + 1], p2 = p[i + 2], p3 = p[i + 3];
                return 0.5 * (2 * p1 + (p2 - p0) * u + (2 * p0 - 5 * p1 + 4 * p2 - p3) * u * u
                        + (3 * p1 - p0 - 3 * p2 + p3) * u * u * u);
            }
            // linear, also the fallback when a curve has too few nodes for its type
            if (p.length < 2) return p.length == 0 ? 0 : p[0];
            int i = Math.min((int) (t * (p.length - 1)), p.length - 2);
            return p[i] + (p[i + 1] - p[i]) * (t * (p.length - 1) - i);
        }

        private static double bezier(double p0, double p1, double p2, double p3, double u) {
            double v = 1 - u;
            return v * v * v * p0 + 3 * v * v * u * p1 + 3 * v * u * u * p2 + u * u * u * p3;
        }
    }

    /** Reads one effect file; {@code namespace} owns its texture. */
    public static SnowstormEffect parse(JsonObject root, String namespace) {
        if (!(root.get("particle_effect") instanceof JsonObject pe)) {
            throw new IllegalArgumentException("no particle_effect object");
        }
        SnowstormEffect fx = new SnowstormEffect();
        JsonObject o = obj(obj(pe, "description"), "basic_render_parameters");
        fx.material = switch (str(o, "material", "")) {
            case "particles_add" -> Material.ADD;
            case "particles_alpha" -> Material.ALPHA;
            default -> Material.BLEND;
        };
        String tex = str(o, "texture", "textures/particle/particles");
        fx.texture = ResourceLocation.fromNamespaceAndPath(namespace, tex.endsWith(".png") ? tex : tex + ".png");
        for (Map.Entry<String, JsonElement> e : obj(pe, "curves").entrySet()) {
            if (e.getValue().isJsonObject()) {
                fx.curves.put(Molang.canonical(e.getKey()), new Curve(e.getValue().getAsJsonObject()));
            }
        }

        // Components are looked up without their "minecraft:" prefix. An absent one reads as an empty object, so
        // its keys fall back to their defaults.
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : obj(pe, "components").entrySet()) {
            c.add(e.getKey().replace("minecraft:", ""), e.getValue());
        }
        o = obj(c, "emitter_initialization");
        fx.emitterCreation = expr(o, "creation_expression", null);
        fx.emitterUpdate = expr(o, "per_update_expression", null);
        o = obj(c, "emitter_local_space");
        fx.localPosition = bool(o, "position");
        fx.localRotation = bool(o, "rotation");

        fx.rateMode = c.has("emitter_rate_steady") ? 0 : c.has("emitter_rate_instant") ? 1 : 2;
        o = obj(c, "emitter_rate_" + new String[]{"steady", "instant", "manual"}[fx.rateMode]);
        fx.spawnRate = expr(o, "spawn_rate", num(1));
        fx.numParticles = expr(o, "num_particles", num(10));
        fx.maxParticles = expr(o, "max_particles", num(50));

        fx.lifeMode = c.has("emitter_lifetime_once") ? 1 : c.has("emitter_lifetime_expression") ? 2 : 0;
        o = obj(c, "emitter_lifetime_" + new String[]{"looping", "once", "expression"}[fx.lifeMode]);
        fx.activeTime = expr(o, "active_time", num(10));
        fx.sleepTime = expr(o, "sleep_time", Molang.ZERO);
        fx.activation = expr(o, "activation_expression", num(1));
        fx.expiration = expr(o, "expiration_expression", Molang.ZERO);

        String[] shapes = {"point", "sphere", "box", "disc"};
        for (int i = 1; i < shapes.length; i++) {
            if (c.has("emitter_shape_" + shapes[i])) fx.shape = i;
        }
        o = obj(c, "emitter_shape_" + shapes[fx.shape]);
        fx.shapeOffset = vec(o, "offset", 0, 0, 0);
        fx.shapeRadius = expr(o, "radius", num(1));
        fx.boxHalf = vec(o, "half_dimensions", 0, 0, 0);
        fx.surfaceOnly = bool(o, "surface_only");
        String axis = str(o, "plane_normal", "");
        fx.discNormal = axis.isEmpty() ? vec(o, "plane_normal", 0, 1, 0)
                : nums(axis.equals("x") ? 1 : 0, axis.equals("y") ? 1 : 0, axis.equals("z") ? 1 : 0);
        fx.direction = vec(o, "direction", 0, 0, 0);
        fx.directionMode = o.get("direction") instanceof JsonArray ? 2
                : str(o, "direction", "").equals("inwards") ? 1 : 0;

        o = obj(c, "particle_initialization");
        fx.particleCreation = expr(o, "creation_expression", null);
        fx.particleUpdate = expr(o, "per_update_expression", null);
        fx.particleRender = expr(o, "per_render_expression", null);
        o = obj(c, "particle_lifetime_expression");
        fx.maxLifetime = expr(o, "max_lifetime", num(1));
        fx.particleExpire = expr(o, "expiration_expression", null);
        fx.speed = expr(c, "particle_initial_speed", Molang.ZERO);
        if (c.get("particle_initial_speed") instanceof JsonArray) {
            fx.speedVector = vec(c, "particle_initial_speed", 0, 0, 0);
        }
        o = obj(c, "particle_initial_spin");
        fx.spin = expr(o, "rotation", Molang.ZERO);
        fx.spinRate = expr(o, "rotation_rate", Molang.ZERO);

        fx.dynamic = c.has("particle_motion_dynamic");
        o = obj(c, "particle_motion_dynamic");
        fx.acceleration = vec(o, "linear_acceleration", 0, 0, 0);
        fx.drag = expr(o, "linear_drag_coefficient", Molang.ZERO);
        fx.rotationAcceleration = expr(o, "rotation_acceleration", Molang.ZERO);
        fx.rotationDrag = expr(o, "rotation_drag_coefficient", Molang.ZERO);
        fx.parametric = c.has("particle_motion_parametric");
        o = obj(c, "particle_motion_parametric");
        if (o.has("relative_position")) fx.parametricPosition = vec(o, "relative_position", 0, 0, 0);
        fx.parametricRotation = expr(o, "rotation", null);

        o = obj(c, "particle_appearance_billboard");
        fx.size = vec(o, "size", 0, 0);
        fx.facing = str(o, "facing_camera_mode", "rotate_xyz");
        JsonObject d = obj(o, "direction");
        fx.directionFacingMode = str(d, "mode", "").equals("custom") ? 1 : 0;
        fx.minSpeedThreshold = dbl(d, "min_speed_threshold", 0.01);
        if (d.has("custom_direction")) fx.customDirection = vec(d, "custom_direction", 0, 0, 0);
        // UVs are in texture pixels; with no uv block the whole texture is one 1x1 "pixel". An omitted uv_size
        // spans the whole texture too.
        JsonObject uv = obj(o, "uv");
        fx.texW = Math.max(1, (int) dbl(uv, "texture_width", 1));
        fx.texH = Math.max(1, (int) dbl(uv, "texture_height", 1));
        fx.uv = vec(uv, "uv", 0, 0);
        fx.uvSize = vec(uv, "uv_size", fx.texW, fx.texH);
        fx.flipbook = uv.has("flipbook");
        JsonObject fb = obj(uv, "flipbook");
        fx.fbBase = vec(fb, "base_UV", 0, 0);
        fx.fbSize = pair(fb, "size_UV");
        fx.fbStep = pair(fb, "step_UV");
        fx.fbFps = expr(fb, "frames_per_second", Molang.ZERO);
        fx.fbMaxFrame = expr(fb, "max_frame", num(1));
        fx.fbStretch = bool(fb, "stretch_to_lifetime");
        fx.fbLoop = bool(fb, "loop");

        o = obj(c, "particle_appearance_tinting");
        JsonElement col = o.get("color");
        fx.tintMode = col == null ? 0 : col.isJsonObject() ? 2 : 1;
        // A "#AARRGGBB" colour is fixed; an [r, g, b, a] array may hold expressions.
        fx.tint = col instanceof JsonPrimitive ? nums(colour(col)) : vec(o, "color", 1, 1, 1, 1);
        JsonObject g = col instanceof JsonObject ? col.getAsJsonObject() : new JsonObject();
        fx.gradientInput = expr(g, "interpolant", Molang.ZERO);
        // Stops are keyed by position, or are an array of colours spread evenly over 0..1.
        if (g.get("gradient") instanceof JsonObject stops) {
            for (Map.Entry<String, JsonElement> e : stops.entrySet()) {
                fx.gradient.put(Double.parseDouble(e.getKey()), colour(e.getValue()));
            }
        } else if (g.get("gradient") instanceof JsonArray a) {
            for (int i = 0; i < a.size(); i++) fx.gradient.put(i / Math.max(1.0, a.size() - 1), colour(a.get(i)));
        }
        fx.lit = c.has("particle_appearance_lighting");
        return fx;
    }

    /** A fixed colour, {@code [r, g, b(, a)]} in 0..1 or {@code "#AARRGGBB"} / {@code "#RRGGBB"}, as rgba. */
    private static double[] colour(JsonElement e) {
        if (e instanceof JsonArray a) {
            double[] out = {1, 1, 1, 1};
            for (int i = 0; i < 4 && i < a.size(); i++) out[i] = a.get(i).getAsDouble();
            return out;
        }
        String hex = e.getAsString().replace("#", "");
        long v = Long.parseLong(hex, 16);
        return new double[]{(v >> 16 & 255) / 255.0, (v >> 8 & 255) / 255.0, (v & 255) / 255.0,
                hex.length() > 6 ? (v >> 24 & 255) / 255.0 : 1};
    }

    private static Molang.Expr expr(JsonObject o, String key, Molang.Expr def) {
        return expr(o.get(key), def);
    }

    /** A JSON number, boolean or Molang string as an expression; {@code def} when absent. */
    private static Molang.Expr expr(JsonElement e, Molang.Expr def) {
        if (!(e instanceof JsonPrimitive p)) return def;
        return Molang.of(p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString());
    }

    /** A vector of expressions as long as {@code def}; entries it lacks take their default. */
    private static Molang.Expr[] vec(JsonObject o, String key, double... def) {
        Molang.Expr[] out = nums(def);
        if (o.get(key) instanceof JsonArray a) {
            for (int i = 0; i < out.length && i < a.size(); i++) out[i] = expr(a.get(i), out[i]);
        }
        return out;
    }

    private static double[] pair(JsonObject o, String key) {
        JsonArray a = o.get(key) instanceof JsonArray arr ? arr : new JsonArray();
        return new double[]{a.size() > 0 ? a.get(0).getAsDouble() : 0, a.size() > 1 ? a.get(1).getAsDouble() : 0};
    }

    private static Molang.Expr num(double d) {
        return Molang.constant(d);
    }

    private static Molang.Expr[] nums(double... d) {
        Molang.Expr[] out = new Molang.Expr[d.length];
        for (int i = 0; i < d.length; i++) out[i] = Molang.constant(d[i]);
        return out;
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o.get(key) instanceof JsonObject child ? child : new JsonObject();
    }

    private static String str(JsonObject o, String key, String def) {
        return o.get(key) instanceof JsonPrimitive p ? p.getAsString() : def;
    }

    private static double dbl(JsonObject o, String key, double def) {
        return o.get(key) instanceof JsonPrimitive p ? p.getAsDouble() : def;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.get(key) instanceof JsonPrimitive p && p.getAsBoolean();
    }
}
