// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.BossEvent;

/** A boss bar and the players shown it. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    public void removeAllPlayers() {
        players.clear();
    }
}
