package com.weldelia.anybosstameablekey;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Dev test hook: run commands from a file watched at runtime.
 *
 *   !summon              -> spawn the key (skip the trigger phrase)
 *   !key &lt;entity id&gt;     -> hand over the key and use it on the nearest such mob
 *   !keysneak &lt;entity id&gt; -> the same, while sneaking
 *   !keyaim &lt;entity id&gt;  -> look at the nearest such mob and use the key mid-air
 *   anything else        -> run as a slash command by the first player
 *
 * The file is emptied once read, and checked every 10 ticks.
 */
public final class KeyDevHook {

    /**
     * The property name under which the command file's path is given.
     */
    public static final String PROPERTY = "anybosstameablekey.cmdfile";

    private final Path file;

    public KeyDevHook(String path) {
        this.file = Path.of(path);
        AnyBossTameableKey.LOGGER.warn("Dev command file enabled: {}", file);
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Polls every 10 ticks, which is half a second at 20 ticks per second. A file that doesn't
        // exist is skipped without logging.
        if (server.getTickCount() % 10 != 0 || !Files.exists(file)) {
            return;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(file);
            // An already empty file returns here, so it isn't rewritten on every poll.
            if (lines.isEmpty()) {
                return;
            }
            // The file is emptied before any line runs. A command that throws therefore never runs
            // again on the next poll.
            Files.write(file, new byte[0]); // consume
        } catch (IOException e) {
            // If reading or truncating fails, nothing runs this poll. The file is tried again 10
            // ticks later.
            return;
        }
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        // Only the first online player acts. With nobody online, the "!" lines aren't handled here
        // and go to the command dispatcher as typed.
        ServerPlayer player = players.isEmpty() ? null : players.get(0);
        // Permission level 4 lets the file run operator commands whatever the player's own level
        // is.
        CommandSourceStack source = player == null
                ? server.createCommandSourceStack()
                : player.createCommandSourceStack().withPermission(4);
        for (String line : lines) {
            String cmd = line.strip();
            if (cmd.isEmpty() || cmd.startsWith("#")) {
                continue;
            }
            AnyBossTameableKey.LOGGER.info("[devcmd] {}", cmd);
            // Splits into at most two parts, the command word and the rest of the line.
            String[] parts = cmd.split("\\s+", 2);
            if (player != null && parts[0].equals("!summon")) {
                if (player.level() instanceof ServerLevel lvl) {
                    KeySummon.devSummon(lvl, player);
                }
                continue;
            }
            // "!key" with no id has only one part, so it falls through to the dispatcher.
            if (player != null && parts.length == 2
                    && (parts[0].equals("!key") || parts[0].equals("!keysneak") || parts[0].equals("!keyaim"))) {
                Entity target = nearest(player, parts[1].trim());
                if (target == null) {
                    AnyBossTameableKey.LOGGER.info("[devcmd] no {} nearby", parts[1].trim());
                    continue;
                }
                // Real items, real handler: this is the actual shipped use item.
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(KeyItems.KEY.get()));
                // The aim point is half the target's height above its feet, so the look ray hits
                // the body.
                if (parts[0].equals("!keyaim")) {
                    // "aim": look at the mob first and right-click mid-air with
                    // the key. The crosshair decides, as it does in play.
                    player.lookAt(EntityAnchorArgument.Anchor.EYES,
                            target.position().add(0, target.getBbHeight() * 0.5, 0));
                    KeyItems.KEY.get().use(player.level(), player, InteractionHand.MAIN_HAND);
                } else {
                    player.setShiftKeyDown(parts[0].equals("!keysneak"));
                    // The interact event is posted directly. A cancelled event means some handler
                    // took the click.
                    PlayerInteractEvent.EntityInteract ev = NeoForge.EVENT_BUS.post(
                            new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target));
                    AnyBossTameableKey.LOGGER.info("[devcmd] key on {} -> {}",
                            target.getName().getString(), ev.isCanceled() ? "taken by the key" : "NOT handled");
                    // Sneak is reset so later lines don't run while sneaking.
                    player.setShiftKeyDown(false);
                }
                continue;
            }
            server.getCommands().performPrefixedCommand(source, cmd);
        }
    }

    private static Entity nearest(ServerPlayer p, String typeId) {
        Entity best = null;
        // This is a squared distance: 128 × 128 = 16384. Comparing squares avoids a square root.
        double bestDist = 16384.0; // 128 blocks
        int scanned = 0, sameType = 0;
        for (Entity e : p.serverLevel().getAllEntities()) {
            scanned++;
            if (!BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString().equals(typeId)) {
                continue;
            }
            sameType++;
            double d = e.distanceToSqr(p);
            // Strictly less than, so on equal distance the first entity found wins.
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        if (best == null) {
            AnyBossTameableKey.LOGGER.info("[devcmd] scanned {} entities, {} of type {}, none within 128 blocks",
                    scanned, sameType, typeId);
        }
        return best;
    }
}
