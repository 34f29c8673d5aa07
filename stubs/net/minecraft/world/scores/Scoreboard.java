// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/** Teams by name, and each member's team; a member is on one team at a time. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public PlayerTeam getPlayersTeam(String member) {
        return teamOf.get(member);
    }

    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = teamOf.put(member, team);
        if (old != null) old.players.remove(member);
        return team.players.add(member);
    }

    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (teamOf.get(member) != team) throw new IllegalStateException("Player is either on another team or not on any team.");
        teamOf.remove(member);
        team.players.remove(member);
    }
}
