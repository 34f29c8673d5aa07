package com.weldelia.anybosstameablekey;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.slf4j.Logger;

/** Tether a picked creature to a block post; it is kept within a radius of that post. */
public final class Tether {
	private Tether() {
	}

	private static final Logger LOG = LogUtils.getLogger();
	private static final String TAG = "AnyBossKeyTether";
	private static final DustParticleOptions ROPE = new DustParticleOptions(0xFFC740, 1.4f);
	private static final DustParticleOptions ROPE_DARK = new DustParticleOptions(0x8C591A, 1.2f);

	// player uuid → picked mob uuid (waiting for the block-tie click)
	private static final Map<UUID, UUID> PICKED = new HashMap<>();

	/** Server: the key was used on a mob → remember it for this player (waiting for the block-tie click). */
	public static void pick(Player player, Mob mob) {
		if (player.level().isClientSide()) return;
		// One pending pick per player; a later pick replaces the earlier one. The map is held only
		// in memory, and an entry stays until a tie succeeds.
		PICKED.put(player.getUUID(), mob.getUUID());
		LOG.info("[tether] {} picked {}", player.getName().getString(), mob.getName().getString());
		if (mob.level() instanceof ServerLevel sl) {
			sl.sendParticles(ParticleTypes.WAX_ON, mob.getX(), mob.getY() + mob.getBbHeight() + 0.3, mob.getZ(),
					12, mob.getBbWidth() * 0.4, 0.2, mob.getBbWidth() * 0.4, 0.0);
		}
	}

	/** The post a mob is tied to, or null. */
	@Nullable
	public static Vec3 post(Mob mob) {
		CompoundTag d = mob.getPersistentData();
		// Untied mobs carry no tag, and callers treat null as not tethered.
		if (!d.contains(TAG)) return null;
		CompoundTag t = d.getCompound(TAG);
		return new Vec3(t.getDouble("x"), t.getDouble("y"), t.getDouble("z"));
	}

	private static double radius(Mob m) {
		// Larger mobs get more slack. Width 0.6 gives 3.36 blocks and width 4 gives 5.4.
		return 3.0 + m.getBbWidth() * 0.6;
	}

	// ---- tying ----

	/** Called when the player uses the key on a block. Creatures tied to this spot are untied; otherwise the picked mob is tied here. */
	public static boolean useOnBlock(Player player, BlockPos pos) {
		if (!(player.level() instanceof ServerLevel sl)) return true;
		LOG.info("[tether] useOnBlock {}", pos);
		// The post sits on top of the clicked block: pos (10, 64, -5) gives (10.5, 65, -4.5).
		Vec3 at = Vec3.atBottomCenterOf(pos).add(0, 1, 0);

		// Any nearby creature tied to this spot → untie; checked first.
		int untied = 0;
		// Only mobs within 64 blocks of the player are searched. Untying is checked first, so
		// clicking an occupied post never ties the pending pick there as well.
		for (Mob m : sl.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(64))) {
			Vec3 p = post(m);
			// Posts are block-centred, so a squared distance under 0.5 matches only a post set on
			// this same block.
			if (p != null && p.distanceToSqr(at) < 0.5) {
				untie(m);
				untied++;
			}
		}
		if (untied > 0) {
			sl.playSound(null, pos, SoundEvents.LEASH_KNOT_BREAK, SoundSource.PLAYERS, 1f, 1f);
			player.displayClientMessage(Component.literal("Untied " + untied + (untied == 1 ? " creature." : " creatures."))
					.withStyle(ChatFormatting.YELLOW), true);
			return true;
		}

		// tie a picked creature here
		UUID id = PICKED.get(player.getUUID());
		Entity e = id == null ? null : sl.getEntity(id);
		// The pick is only removed on success, so a dead, unloaded or too-distant (over 48 blocks)
		// mob can be retried.
		if (e instanceof Mob mob && mob.isAlive() && mob.distanceTo(player) <= 48) {
			CompoundTag t = new CompoundTag();
			t.putDouble("x", at.x);
			t.putDouble("y", at.y);
			t.putDouble("z", at.z);
			// The post is stored in the mob's persistent data, so the tie stays with the mob
			// rather than with the player.
			mob.getPersistentData().put(TAG, t);
			LOG.info("[tether] {} tied at {}", mob.getName().getString(), at);
			mob.getNavigation().stop();
			sl.playSound(null, pos, SoundEvents.LEASH_KNOT_PLACE, SoundSource.PLAYERS, 1f, 0.8f);
			sl.playSound(null, pos, SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 1f, 0.7f);
			sl.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 20, 0.2, 0.3, 0.2, 0.05);
			player.displayClientMessage(Component.literal(mob.getName().getString() + " is tied here. (Sneak + right-click this spot with the key to untie.)")
					.withStyle(ChatFormatting.GOLD), true);
			PICKED.remove(player.getUUID());
			return true;
		}

		player.displayClientMessage(Component.literal("Right-click a creature with the key first, then sneak + right-click where to tie it.")
				.withStyle(ChatFormatting.GRAY), true);
		return true;
	}

	public static void untie(Mob mob) {
		mob.getPersistentData().remove(TAG);
		if (mob.level() instanceof ServerLevel sl) {
			sl.sendParticles(ParticleTypes.CRIT, mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ(),
					15, 0.3, 0.3, 0.3, 0.1);
		}
	}

	// ---- tether physics (server, every tick) ----

	@SubscribeEvent
	public static void onTick(EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof Mob m) || !(m.level() instanceof ServerLevel sl) || !m.isAlive()) return;
		Vec3 post = post(m);
		if (post == null) return;

		Vec3 c = m.position().add(0, m.getBbHeight() * 0.5, 0);
		// Only horizontal distance counts against the radius. Height is handled by the teleport
		// and pull-down checks.
		Vec3 flat = new Vec3(m.getX() - post.x, 0, m.getZ() - post.z);
		double dist = flat.length();
		double r = radius(m);

		if (m.isPassenger()) m.stopRiding(); // a tethered mob doesn't ride

		// More than 12 blocks past the radius, horizontally or vertically, pulling gives way to a
		// teleport.
		if (dist > r + 12 || Math.abs(m.getY() - post.y) > r + 12) {
			// too far away → teleport back to the post
			m.teleportTo(post.x, post.y, post.z);
			m.setDeltaMovement(Vec3.ZERO);
			sl.playSound(null, BlockPos.containing(post), SoundEvents.CHAIN_BREAK, SoundSource.NEUTRAL, 1f, 1.4f);
		} else if (dist > r) {
			// The pull grows with overshoot and caps at 0.6: 1 block past r gives 0.4, and 1.8 or
			// more gives 0.6. Here dist > r > 3, so dist is never zero below.
			Vec3 back = flat.normalize().scale(-Math.min(0.6, 0.15 + (dist - r) * 0.25));
			Vec3 v = m.getDeltaMovement();
			// This is the speed away from the post. Only an outward part is removed, and inward
			// motion is kept.
			double out = v.x * flat.x / dist + v.z * flat.z / dist;
			if (out > 0) v = v.subtract(flat.x / dist * out, 0, flat.z / dist * out);
			m.setDeltaMovement(v.add(back.x, 0, back.z));
			// Flags the velocity change so that it is sent to clients.
			m.hurtMarked = true;
			// stop navigation heading past the tether
			if (m.getNavigation().isInProgress()) {
				BlockPos target = m.getNavigation().getTargetPos();
				// A path target farther than r from the post, measured horizontally, would only
				// drag the mob against the pull.
				if (target != null && Vec3.atCenterOf(target).subtract(post).multiply(1, 0, 1).length() > r) {
					m.getNavigation().stop();
				}
			}
		}
		// pull it down if it rises too far above the post
		if (m.getY() - post.y > r + 4) {
			m.setDeltaMovement(m.getDeltaMovement().add(0, -0.2, 0));
			m.hurtMarked = true;
		}

		// leash visual
		if (m.tickCount % 2 == 0) {
			Vec3 from = post.add(0, 0.2, 0);
			double len = from.distanceTo(c);
			// Three particles per block, clamped to 6..60 segments. A 10-block rope gives 30
			// segments.
			int n = (int) Math.min(60, Math.max(6, len * 3));
			for (int i = 0; i <= n; i++) {
				double s = (double) i / n;
				// The sag follows a half sine, deepest mid-rope and at most 1.5 blocks. A 10-block
				// rope sags 1.2.
				Vec3 p = from.lerp(c, s).add(0, -Math.sin(s * Math.PI) * Math.min(1.5, len * 0.12), 0);
				sl.sendParticles(i % 3 == 0 ? ROPE_DARK : ROPE, p.x, p.y, p.z, 1, 0, 0, 0, 0);
			}
			if (m.tickCount % 10 == 0) {
				sl.sendParticles(ParticleTypes.END_ROD, from.x, from.y, from.z, 2, 0.1, 0.1, 0.1, 0.01);
			}
		}
	}
}
