// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** The server's level: it adds entities (posting the join event) and ticks them. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(new ArrayList<>(), false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    /** Host internal: the live list, shared with the client's level. */
    public List<Entity> entitiesView() {
        return entities;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    /** Particles are not drawn by the stand-in; it answers how many players they were sent to. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        return players().size();
    }

    /** NeoForge's hook: the join event may keep the entity out. Players in the level start seeing it. */
    public boolean addFreshEntity(Entity e) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this)).isCanceled()) return false;
        entities.add(e);
        for (ServerPlayer p : players()) {
            e.startSeenByPlayer(p);
            if (e instanceof ServerPlayer joined) {
                for (Entity other : entities) other.startSeenByPlayer(joined);
            }
        }
        return true;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.isRemoved()) players.add(p);
        }
        return players;
    }

    /** Host internal: one tick of every entity, each wrapped in NeoForge's tick events; removed ones go. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved() || NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.removeIf(Entity::isRemoved);
    }
}
