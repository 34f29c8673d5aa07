/*
 * Registers the /bosskey command tree and maps each literal to a helper that acts on the executing
 * player's mobs, as returned by Bond.bossesOf. Every branch needs a player source, because
 * getPlayerOrException throws for any other sender. Each helper returns a count, which becomes the
 * command result. Only bind needs permission level 2; it takes an entity selector and binds only
 * living mobs that have no owner id.
 */
package com.weldelia.anybosstameablekey;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Player-facing control of bound bosses:
 * <ul>
 *   <li>{@code /bosskey list} -- who answers to you, their health, distance and mode</li>
 *   <li>{@code /bosskey call} -- every loaded bound boss comes to you</li>
 *   <li>{@code /bosskey stay} / {@code follow} -- park the circle, or let it escort you</li>
 *   <li>{@code /bosskey release all} -- free them all</li>
 *   <li>{@code /bosskey bind <targets>} (op) -- bind any loaded unowned mob, boss or not</li>
 * </ul>
 */
public final class KeyCommand {
    private KeyCommand() {}

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("bosskey")
                .then(Commands.literal("list")
                        .executes(c -> list(c.getSource().getPlayerOrException())))
                .then(Commands.literal("call")
                        .executes(c -> call(c.getSource().getPlayerOrException())))
                .then(Commands.literal("stay")
                        .executes(c -> stayAll(c.getSource().getPlayerOrException(), true)))
                .then(Commands.literal("follow")
                        .executes(c -> stayAll(c.getSource().getPlayerOrException(), false)))
                .then(Commands.literal("release").then(Commands.literal("all")
                        .executes(c -> releaseAll(c.getSource().getPlayerOrException()))))
                .then(Commands.literal("bind").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .executes(c -> bind(c.getSource().getPlayerOrException(),
                                        EntityArgument.getEntities(c, "targets"))))));
    }

    private static void say(ServerPlayer p, String text, ChatFormatting style) {
        p.displayClientMessage(Component.literal(text).withStyle(style), false);
    }

    private static int list(ServerPlayer p) {
        List<Mob> bosses = Bond.bossesOf(p);
        // An empty list gives a command result of 0.
        if (bosses.isEmpty()) {
            say(p, "You have no bound bosses loaded in this dimension.", ChatFormatting.GRAY);
            return 0;
        }
        say(p, "Your bosses (" + bosses.size() + "):", ChatFormatting.GOLD);
        for (Mob m : bosses) {
            // Health is rounded up, so 199.2 of 200 HP prints as 200/200 and 0.3 prints as 1
            // rather than 0; distance is rounded to the nearest block.
            say(p, String.format("  %s  %d/%d HP  %dm away  %s",
                    m.getName().getString(),
                    (int) Math.ceil(m.getHealth()), (int) Math.ceil(m.getMaxHealth()),
                    Math.round(m.distanceTo(p)),
                    Bond.isStay(m) ? "[STAY]" : "[FOLLOW]"),
                    ChatFormatting.YELLOW);
        }
        return bosses.size();
    }

    /** Set every loaded bound boss to follow and teleport it to the player. */
    private static int call(ServerPlayer p) {
        List<Mob> bosses = Bond.bossesOf(p);
        for (Mob m : bosses) {
            // Stay is cleared before the teleport, so StayGoal does not walk the mob back to its
            // old spot after it arrives.
            Bond.setStay(m, false);
            Bond.teleportNear(m, p);
        }
        say(p, bosses.isEmpty() ? "No bound boss of yours is loaded to answer."
                : bosses.size() + " of your bosses came to you.", ChatFormatting.YELLOW);
        return bosses.size();
    }

    private static int stayAll(ServerPlayer p, boolean stay) {
        List<Mob> bosses = Bond.bossesOf(p);
        for (Mob m : bosses) {
            Bond.setStay(m, stay);
            // Stops any path in progress, so a mob switched to stay does not keep walking toward
            // its owner.
            m.getNavigation().stop();
        }
        say(p, bosses.size() + (stay ? " of your bosses will stay put."
                : " of your bosses follow you."), ChatFormatting.YELLOW);
        return bosses.size();
    }

    private static int releaseAll(ServerPlayer p) {
        List<Mob> bosses = Bond.bossesOf(p);
        // Unlike the other helpers, this sends no summary message of its own.
        for (Mob m : bosses) Bond.release(m, p);
        return bosses.size();
    }

    private static int bind(ServerPlayer p, Collection<? extends Entity> targets) {
        int n = 0;
        for (Entity e : targets) {
            // A selector may match one part of a multipart mob, so the parent is bound instead.
            // Dead mobs and mobs that already have an owner id are skipped and not counted.
            Entity root = e instanceof PartEntity<?> part ? part.getParent() : e;
            if (root instanceof Mob m && m.isAlive() && Bond.ownerId(m) == null) {
                Bond.bind(m, p);
                n++;
            }
        }
        say(p, "Bound " + n + ".", ChatFormatting.GOLD);
        return n;
    }
}
