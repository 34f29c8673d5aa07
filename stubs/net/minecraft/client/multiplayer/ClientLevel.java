// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

/** The client's view of the level: the same entities as the server's. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.entitiesView(), true);
        this.server = server;
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }
}
