package com.weldelia.anybosstameablekey;

import com.weldelia.anybosstameablekey.snowstorm.Snowstorm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The key-choir. Saying the phrase in chat summons a glowing key over the
 * player. The key circles up high, then dives down and drops into the
 * player's hand, which is when the mod's real item (in KeyItems) is granted.
 *
 * Motion is server-driven: the key is a plain item_display, moved every tick
 * to a computed position by a tick counter.
 */
public final class KeySummon {

    private KeySummon() {}

    /**
     * Compared against normalize() output, so it must stay lowercase letters separated by single
     * spaces.
     */
    private static final String PHRASE = "its my pleasure to have the key";
    /**
     * That is 400 ticks.
     */
    private static final int COOLDOWN_TICKS = 20 * 20; // 20s
    /**
     * Timeline in ticks: 1–20 appear, 21–72 high loop (52 ticks), 73–96 dive (24 ticks), and
     * arrival at 97.
     */
    private static final int APPEAR = 20;          // grow from nothing
    private static final int LOOP_END = 72;        // end of the high circle
    private static final int DIVE_END = 96;        // key rests in the hand
    /**
     * Distances are in blocks: HIGH above the player's feet, ORBIT as the loop's widest radius.
     */
    private static final double HIGH = 7.5;
    private static final double ORBIT = 6.0;
    /**
     * Display scales: BIG for the loop, SMALL when the key lands in the hand.
     */
    private static final float BIG = 3.0f;
    private static final float SMALL = 0.7f;

    // Lowercase, letters and spaces only: a phrase in chat still matches even
    // with its apostrophes stripped or its casing mangled.
    private static String normalize(String s) {
        // Any run of non-letters collapses to one space. "It's my pleasure, to have the KEY!"
        // becomes "its my pleasure to have the key".
        StringBuilder b = new StringBuilder();
        char last = ' ';
        for (char c : s.toLowerCase().toCharArray()) {
            // Apostrophes are dropped rather than turned into spaces, so "it's" becomes "its", not
            // "it s".
            if (c == '\'' || c == '’' || c == '`') {
                continue;
            }
            char n = Character.isLetter(c) ? c : ' ';
            if (n != ' ' || last != ' ') {
                b.append(n);
                last = n;
            }
        }
        return b.toString().trim();
    }

    /**
     * Maps a player's UUID to the overworld game time at which that player may summon again. It
     * lives in memory only.
     */
    private static final Map<UUID, Long> NEXT = new HashMap<>();

    /**
     * One key in flight. t counts ticks since the start; prev is the key's last position, which
     * the appear phase and dive effects use.
     */
    private static final class Summon {
        final UUID player;
        final Entity key;
        final double startAngle;
        Vec3 prev;
        int t;

        Summon(UUID player, Entity key, double startAngle, Vec3 at) {
            this.player = player;
            this.key = key;
            this.startAngle = startAngle;
            this.prev = at;
        }
    }

    private static final List<Summon> ACTIVE = new ArrayList<>();

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        if (!normalize(event.getMessage().getString()).equals(PHRASE)) {
            return;
        }
        ServerPlayer player = event.getPlayer();
        if (player == null || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        // Overworld time is used, so the dimension the player is in doesn't change the cooldown.
        long now = level.getServer().overworld().getGameTime();
        // Example: the wait is set at time 1000 with next = 1496. At 1100 the message shows (396 /
        // 20) + 1 = 20s.
        Long next = NEXT.get(player.getUUID());
        // A wait longer than the cooldown itself was set by another world's clock: it is over.
        if (next != null && now < next && next - now <= COOLDOWN_TICKS + DIVE_END) {
            player.displayClientMessage(Component.literal(
                    "The key is still catching its breath. (" + ((next - now) / 20 + 1) + "s)")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // The wait counts from the start and includes the 96-tick flight, so it ends 400 ticks
        // after the key lands.
        NEXT.put(player.getUUID(), now + COOLDOWN_TICKS + DIVE_END);
        begin(level, player);
    }

    /** Dev hook: start a summon without the trigger phrase. */
    static void devSummon(ServerLevel level, ServerPlayer player) {
        // Ignores and leaves NEXT untouched, so there is no cooldown.
        begin(level, player);
    }

    private static ListTag floats(float... v) {
        ListTag l = new ListTag();
        for (float f : v) {
            l.add(FloatTag.valueOf(f));
        }
        return l;
    }

    private static CompoundTag transform(float scale) {
        // The rotations are identity quaternions (x, y, z, w = 0, 0, 0, 1) and there is no
        // translation. Only the uniform scale varies.
        CompoundTag t = new CompoundTag();
        t.put("left_rotation", floats(0f, 0f, 0f, 1f));
        t.put("right_rotation", floats(0f, 0f, 0f, 1f));
        t.put("translation", floats(0f, 0f, 0f));
        t.put("scale", floats(scale, scale, scale));
        return t;
    }

    /** Spawn the key visual at the given place; null if it could not be created. */
    private static Entity spawnVisual(ServerLevel level, Vec3 at) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", "minecraft:item_display");
        tag.put("item", new ItemStack(KeyItems.KEY.get()).save(level.registryAccess()));
        // Starts at 0.01, nearly invisible, and grows on the first tick.
        tag.put("transformation", transform(0.01f));
        CompoundTag light = new CompoundTag();
        light.putInt("sky", 15);
        light.putInt("block", 15);
        tag.put("brightness", light);
        // Each per-tick moveTo is smoothed on the client over 2 ticks.
        tag.putInt("teleport_duration", 2);
        tag.putBoolean("Glowing", true);
        tag.putInt("glow_color_override", 0xFFD24A);
        // Built from the tag and placed by the callback before it is added to the level. Null
        // means creation failed.
        Entity e = EntityType.loadEntityRecursive(tag, level, EntitySpawnReason.LOAD, en -> {
            en.moveTo(at.x, at.y, at.z, 0, 0);
            return en;
        });
        if (e != null) {
            level.addFreshEntity(e);
        }
        return e;
    }

    /** Re-enter the display as a one-shot interpolated resize. */
    private static void rescale(Entity e, float scale, int ticks) {
        // The save/load round trip keeps every other display field. The resize starts at once and
        // runs over the given ticks.
        CompoundTag t = e.saveWithoutId(new CompoundTag());
        t.put("transformation", transform(scale));
        t.putInt("interpolation_duration", ticks);
        t.putInt("start_interpolation", 0);
        e.load(t);
    }

    private static void begin(ServerLevel level, ServerPlayer player) {
        // Appear high in front of the player, growing from nothing.
        Vec3 face = Vec3.directionFromRotation(0, player.getYRot());
        // Pitch 0 keeps the facing vector flat, so looking up or down doesn't move the spawn. The
        // spawn point is 3 blocks ahead and HIGH up.
        Vec3 at = player.position().add(face.scale(3.0)).add(0, HIGH, 0);
        Entity key = spawnVisual(level, at);
        if (key == null) {
            return;
        }
        // The spawn point's angle around the player, measured with atan2(z, x) to match the
        // cos/sin use below. The loop starts where the key already is.
        double startAngle = Math.atan2(at.z - player.getZ(), at.x - player.getX());
        ACTIVE.add(new Summon(player.getUUID(), key, startAngle, at));

        Snowstorm.play(level, "abk_flash,abk_flare,abk_rings,abk_pillar,abk_burst,abk_gather", at, 0f, 0f, 1f);
        Snowstorm.attach(key, "abk_aura,abk_core,abk_trail,abk_trail_glow,abk_sparkle,abk_orbit", 0f, 1f, 5f);
        level.playSound(null, BlockPos.containing(at), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 3.0f, 1.4f);
        level.playSound(null, BlockPos.containing(at), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.2f, 1.6f);
        player.displayClientMessage(Component.literal("✦ The key answers your call...")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
    }

    /**
     * Smoothstep on x clamped to [0, 1]. For example, 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static double smooth(double x) {
        x = Math.max(0, Math.min(1, x));
        return x * x * (3 - 2 * x);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (ACTIVE.isEmpty()) {
            return;
        }
        Iterator<Summon> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Summon s = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(s.player);
            // Covers a logged-out or dead player and a key removed elsewhere. The flight is
            // dropped with no item granted, and the cooldown stays.
            if (player == null || !player.isAlive() || !(player.level() instanceof ServerLevel level) || s.key.isRemoved()) {
                if (!s.key.isRemoved()) {
                    s.key.discard();
                }
                it.remove();
                continue;
            }
            s.t++;
            Vec3 me = player.position();
            Vec3 hand = me.add(Vec3.directionFromRotation(0, player.getYRot()).scale(0.6))
                    .add(0, player.getBbHeight() * 0.55, 0);

            Vec3 pos;
            float spin;
            if (s.t == 1) {
                // The 14-tick grow finishes inside the 20-tick appear phase.
                rescale(s.key, BIG, 14); // settle at full size before the loop starts
            }
            if (s.t <= APPEAR) {
                // Grow from invisible at the conjured spot, not fly down from the sky.
                pos = s.prev.add(0, Math.sin(s.t * 0.3) * 0.03, 0);
                // Spin grows with t², so it speeds up. At t = 20 it reaches 360 degrees.
                spin = s.t * s.t * 0.9f;
            } else if (s.t <= LOOP_END) {
                // High loop: sweep around the player at raised height, widening
                // then narrowing, sinking a little and bobbing as it goes.
                double f = (s.t - APPEAR) / (double) (LOOP_END - APPEAR);
                // f runs from 0 to 1 across ticks 20–72, for 1.25 turns. The radius goes 3.6 → 6.0
                // → 3.6, the height sinks 2 blocks, and it bobs ±1.2 over two cycles.
                double a = s.startAngle + f * Math.PI * 2 * 1.25;
                double r = ORBIT * (0.6 + 0.4 * Math.sin(f * Math.PI));
                double y = me.y + HIGH - 2.0 * f + Math.sin(f * Math.PI * 4) * 1.2;
                pos = new Vec3(me.x + Math.cos(a) * r, y, me.z + Math.sin(a) * r);
                // Yaw follows the key's heading around the circle.
                spin = (float) Math.toDegrees(-a) + 90f;
                // A chime every 8 ticks, with pitch rising from 0.9 toward 1.9.
                if (s.t % 8 == 0) {
                    level.playSound(null, BlockPos.containing(pos), SoundEvents.AMETHYST_BLOCK_CHIME,
                            SoundSource.PLAYERS, 2.0f, 0.9f + (float) f);
                }
            } else if (s.t <= DIVE_END) {
                if (s.t == LOOP_END + 1) {
                    rescale(s.key, SMALL, 24); // shrink for the dive
                    level.playSound(null, BlockPos.containing(s.prev), SoundEvents.ELYTRA_FLYING,
                            SoundSource.PLAYERS, 0.8f, 1.6f);
                    Snowstorm.play(level, "abk_dive,abk_flare", s.prev, 0f, 0f, 0.6f);
                }
                // Dive: spiral from the high point down to the hand, shrinking as
                // it goes. Starts at the angle where the high circle ended so
                // motion stays continuous, and ends settled in the player's hand.
                double f = smooth((s.t - LOOP_END) / (double) (DIVE_END - LOOP_END));
                // 2.5π is the loop's final 1.25 turns. At f = 0 the radius 3.6 and height HIGH - 2
                // equal where the loop ended, because sin(4π) is 0.
                double a = s.startAngle + Math.PI * 2.5 + f * Math.PI * 2;
                double r = ORBIT * 0.6 * (1.0 - f);
                Vec3 from = new Vec3(me.x + Math.cos(a) * r, me.y + (HIGH - 2.0) * (1.0 - f), me.z + Math.sin(a) * r);
                // Weighting by f² lets the spiral lead, with the pull to the hand taking over only
                // near the end.
                pos = from.lerp(hand, f * f);
                spin = s.t * 24f;
            } else {
                // Reached at t = 97. The effects play at the key's last position.
                arrive(level, player, s.key.position());
                s.key.discard();
                it.remove();
                continue;
            }
            s.prev = pos;
            // Yaw carries the spin and pitch stays 0.
            s.key.moveTo(pos.x, pos.y, pos.z, spin, 0f);
        }
    }

    private static void arrive(ServerLevel level, ServerPlayer player, Vec3 at) {
        Snowstorm.play(level, "abk_arrive_flash,abk_arrive_burst", at, 0f, 0f, 1f);
        Snowstorm.play(level, "abk_arrive_ring,abk_arrive_rise,abk_arrive_column", player.position(), 0f, 0f, 1f);
        level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.2f, 1.2f);
        level.playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 1.0f, 1.0f);
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0f, 1.6f);

        ItemStack stack = new ItemStack(KeyItems.KEY.get());
        // An empty main hand takes the key. Otherwise it goes to the inventory, or if that is
        // full, drops at the player's feet with no pickup delay.
        if (player.getMainHandItem().isEmpty()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        } else if (!player.getInventory().add(stack)) {
            ItemEntity drop = new ItemEntity(level, player.getX(), player.getY() + 0.5, player.getZ(), stack);
            drop.setPickUpDelay(0);
            level.addFreshEntity(drop);
        }
        player.displayClientMessage(Component.literal("✦ The Any Boss Tameable Key is yours.")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        player.displayClientMessage(Component.literal("Right-click any boss to make it your own.")
                .withStyle(ChatFormatting.GRAY), false);
    }
}
