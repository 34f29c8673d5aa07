// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * An entity selector argument: {@code @e}, {@code @e[type=<id>]}, {@code @s}, {@code @p}, or a player's name.
 */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public static EntityArgument entities() {
        return new EntityArgument();
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        List<Entity> found = ctx.getArgument(name, Selector.class).find(ctx.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        String s = reader.readUnquotedString();
        if (!s.startsWith("@")) return new Selector('n', s, null);
        // Only @e, @p and @s are accepted here, with type= as the only option, unlike Minecraft,
        // which also takes @a and @r and options such as limit or distance.
        if (s.length() < 2 || "eps".indexOf(s.charAt(1)) < 0) throw new CommandSyntaxException("Unknown selector type '" + s + "'");
        String type = null;
        if (s.length() > 2) {
            if (!s.startsWith("[", 2) || !s.endsWith("]")) throw new CommandSyntaxException("Invalid selector '" + s + "'");
            for (String option : s.substring(3, s.length() - 1).split(",")) {
                if (!option.startsWith("type=")) throw new CommandSyntaxException("Unknown option '" + option + "'");
                type = option.substring(5);
                if (BuiltInRegistries.ENTITY_TYPE.getValue(ResourceLocation.parse(type)) == null) {
                    throw new CommandSyntaxException("Unknown entity type '" + type + "'");
                }
            }
        }
        return new Selector(s.charAt(1), null, type == null ? null : ResourceLocation.parse(type));
    }

    /** A parsed selector: its kind ('e', 'p', 's', or 'n' for a name), and a type filter. */
    public record Selector(char kind, String name, ResourceLocation type) {
        List<Entity> find(CommandSourceStack source) {
            List<Entity> found = new ArrayList<>();
            Entity self = source.getEntity();
            if (kind == 's') {
                if (self != null) found.add(self);
                return found;
            }
            // When no entity runs the command, @p keeps the first living player found. Minecraft
            // instead picks the player nearest the source's position.
            Entity nearest = null;
            for (Entity e : source.getLevel().getAllEntities()) {
                if (!e.isAlive() || (type != null && !type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())))) continue;
                if (kind == 'e') found.add(e);
                else if (kind == 'n' && e instanceof Player p && p.getScoreboardName().equals(name)) found.add(p);
                else if (kind == 'p' && e instanceof Player && (nearest == null
                        || (self != null && e.distanceToSqr(self) < nearest.distanceToSqr(self)))) nearest = e;
            }
            if (nearest != null) found.add(nearest);
            return found;
        }
    }
}
