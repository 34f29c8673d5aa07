// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

/** A scoreboard team: a name, a display name, its members' scoreboard names. */
public class PlayerTeam {
    private final String name;
    private Component displayName;
    final Set<String> players = new LinkedHashSet<>();

    PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public String getName() {
        return name;
    }

    public void setDisplayName(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Set<String> getPlayers() {
        return players;
    }
}
