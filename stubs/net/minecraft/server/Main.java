// Stand-in for the game's start (see README): one player in the flat world, driven by lines on standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Starts the host with one player (survival, permission level 4) at 0 0 0 facing +Z, prints the creative tabs
 * holding the mods' items, then turns each line of standard input into the calls and events the game makes.
 * It decides nothing about what a mod does.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Host host = Host.boot();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) {
            String modItems = tab.getDisplayItems().stream()
                    .filter(s -> !BuiltInRegistries.ITEM.getKey(s.getItem()).getNamespace().equals("minecraft"))
                    .map(s -> s.getHoverName().getString()).collect(Collectors.joining(", "));
            if (!modItems.isEmpty()) System.out.println("[tab] " + tab.getDisplayName().getString() + ": " + modItems);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads actions until standard input ends, then the client logs out, whereas the game's
        // Main starts a dedicated server and takes no player actions from standard input.
        for (String line = in.readLine(); line != null; line = in.readLine()) act(host, line.strip());
        host.logout();
    }

    /** One line of input: an action of the player's, or a number of ticks of the world. */
    public static void act(Host host, String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        ServerPlayer p = host.player;
        String[] a = line.split("\\s+");
        try {
            switch (a[0]) {
                case "chat" -> {
                    String text = line.substring(4).strip();
                    if (!NeoForge.EVENT_BUS.post(new ServerChatEvent(p, Component.literal(text))).isCanceled()) {
                        System.out.println("[chat] <" + p.getScoreboardName() + "> " + text);
                    }
                }
                case "give" -> {
                    Item item = BuiltInRegistries.ITEM.getValue(ResourceLocation.parse(a[1]));
                    if (item == null) System.out.println("[main] no item " + a[1]);
                    else p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
                }
                case "spawn" -> {
                    Entity e = BuiltInRegistries.ENTITY_TYPE.getValue(ResourceLocation.parse(a[1]))
                            .create(host.level, EntitySpawnReason.COMMAND);
                    e.moveTo(num(a[2]), num(a[3]), num(a[4]), 0, 0);
                    if (a.length > 5 && e instanceof LivingEntity l) l.setHealth((float) num(a[5]));
                    host.level.addFreshEntity(e);
                    System.out.println("[main] spawned " + describe(e));
                }
                case "use" -> use(host, p, find(host, a[1]));
                case "aim" -> {
                    lookAt(p, find(host, a[1]));
                    // Calls Item.use directly, without the RightClickItem event that NeoForge
                    // posts before the game uses an item.
                    if (!p.getMainHandItem().isEmpty()) p.getMainHandItem().getItem().use(host.level, p, InteractionHand.MAIN_HAND);
                }
                case "useon" -> {
                    BlockPos pos = new BlockPos((int) num(a[1]), (int) num(a[2]), (int) num(a[3]));
                    // Always hits the centre of the block's top, whereas the game passes the point
                    // and face where the crosshair meets the block; no RightClickBlock event is
                    // posted first.
                    if (!p.getMainHandItem().isEmpty()) p.getMainHandItem().getItem().useOn(new UseOnContext(p,
                            InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atBottomCenterOf(pos).add(0, 1, 0), pos, false)));
                }
                case "sneak" -> {
                    p.setShiftKeyDown(!p.isShiftKeyDown());
                    System.out.println("[main] sneaking " + (p.isShiftKeyDown() ? "on" : "off"));
                }
                case "hit" -> {
                    Entity attacker = a[1].equals("none") ? null : find(host, a[1]);
                    LivingEntity victim = (LivingEntity) find(host, a[2]);
                    String type = a.length > 4 ? a[4] : attacker instanceof Player ? "minecraft:player_attack"
                            : attacker == null ? "minecraft:generic" : "minecraft:mob_attack";
                    boolean hurt = victim.hurt(new DamageSource(DamageTypes.key(type), attacker, attacker), (float) num(a[3]));
                    System.out.println("[main] " + (hurt ? "hurt " : "no damage to ") + describe(victim));
                }
                case "tp" -> p.teleportTo(num(a[1]), num(a[2]), num(a[3]));
                case "wait" -> waitTicks(host, Integer.parseInt(a[1]));
                case "hover" -> hover(p.getMainHandItem());
                case "entities" -> host.level.getAllEntities().forEach(e -> System.out.println("[entity] " + describe(e)));
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action");
                    host.server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("[main] cannot do '" + line + "': " + e.getMessage());
        }
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    /** An entity by its number, {@code me}, or the nearest of a type id. */
    private static Entity find(Host host, String id) {
        if (id.equals("me")) return host.player;
        if (id.matches("\\d+")) return host.level.getEntity(Integer.parseInt(id));
        ResourceLocation type = ResourceLocation.parse(id);
        Entity best = null;
        for (Entity e : host.level.getAllEntities()) {
            if (type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()))
                    && (best == null || e.distanceToSqr(host.player) < best.distanceToSqr(host.player))) best = e;
        }
        if (best == null) throw new IllegalArgumentException("no " + id + " here");
        return best;
    }

    private static void lookAt(Player p, Entity e) {
        p.lookAt(EntityAnchorArgument.Anchor.EYES, e.position().add(0, e.getBbHeight() * 0.5, 0));
    }

    /** A right-click on an entity, as the game does it: the precise interaction, the plain one, then the item's use. */
    private static void use(Host host, ServerPlayer p, Entity target) {
        lookAt(p, target);
        // The game also lets the entity's own interaction and the item's interaction with the
        // entity answer before it falls back to using the item; this stub skips both and goes from
        // the two events straight to Item.use.
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(p, InteractionHand.MAIN_HAND, target)).isCanceled()
                || NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target)).isCanceled()) {
            return;
        }
        if (!p.getMainHandItem().isEmpty()) p.getMainHandItem().getItem().use(host.level, p, InteractionHand.MAIN_HAND);
    }

    /** Runs the world at the game's 20 ticks a second, then shows the client's particles. */
    private static void waitTicks(Host host, int ticks) {
        long next = System.nanoTime();
        for (int i = 0; i < ticks; i++) {
            host.tick();
            next += 50_000_000L;
            long sleep = (next - System.nanoTime()) / 1_000_000L;
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        System.out.println("[particles] " + liveEmitters() + " emitters live, " + host.quadsDrawn() + " quads drawn in the last frame");
    }

    /** The game keeps no count of a mod's own emitters, so the line reads the Snowstorm client's list. */
    private static String liveEmitters() {
        try {
            var field = Class.forName("com.weldelia.anybosstameablekey.snowstorm.SnowstormClient").getDeclaredField("EMITTERS");
            field.setAccessible(true);
            return String.valueOf(((List<?>) field.get(null)).size());
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }

    private static void hover(ItemStack stack) {
        if (stack.isEmpty()) {
            System.out.println("[hover] empty hand");
            return;
        }
        List<Component> lines = new ArrayList<>();
        // Prints only the item's own appendHoverText lines, with an empty tooltip context and the
        // normal flag, whereas the game builds the whole tooltip with the level's context and uses
        // the advanced flag when that option is on.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        System.out.println("[hover] " + stack.getHoverName().getString() + (stack.getItem().isFoil(stack) ? " (glint)" : ""));
        lines.forEach(l -> System.out.println("[hover]   " + l.getString()));
    }

    private static String describe(Entity e) {
        StringBuilder b = new StringBuilder("#" + e.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " "
                + e.position());
        if (e instanceof LivingEntity l) b.append(String.format(Locale.ROOT, " hp %.1f/%.0f", l.getHealth(), l.getMaxHealth()));
        if (e instanceof Mob m) {
            b.append(" target ").append(m.getTarget() == null ? "-" : "#" + m.getTarget().getId());
            b.append(" goals ").append(goals(m.goalSelector)).append(" targets ").append(goals(m.targetSelector));
        }
        if (e.getTeam() != null) b.append(" team ").append(e.getTeam().getName());
        if (e instanceof OwnableEntity o && o.getOwnerUUID() != null) b.append(" tamed by ").append(o.getOwnerUUID());
        if (e instanceof TamableAnimal t && t.isOrderedToSit()) b.append(" sitting");
        if (e instanceof WitherBoss w) b.append(w.getBossEvent().isVisible() ? " bar shown to " + w.getBossEvent().getPlayers().size() : " bar hidden");
        if (e instanceof EnderDragon d) b.append(" phase ").append(d.getPhaseManager().getCurrentPhase().getPhase());
        if (e instanceof Display d) b.append(" scale ").append(d.getScale());
        if (!e.getPersistentData().isEmpty()) b.append(" data ").append(e.getPersistentData());
        return b.toString();
    }

    private static String goals(GoalSelector s) {
        return s.getAvailableGoals().stream().map(w -> w.getGoal().getClass().getSimpleName().replace("Goal", ""))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
