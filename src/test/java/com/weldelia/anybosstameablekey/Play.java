package com.weldelia.anybosstameablekey;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.Host;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/** Test helper: the JVM's one host, driven by the start's action lines, returning what they printed. */
final class Play {
    private Play() {
    }

    /**
     * One host per JVM, shared by every test class, so state carries over unless reset.
     */
    static final Host HOST = Host.boot();

    /** Runs the lines as Main does and returns what was printed (also echoed to the real output). */
    static String run(String... lines) {
        PrintStream real = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UTF-8 on both ends, so characters like ✦ and ’ survive capture.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) Main.act(HOST, line);
        } finally {
            System.setOut(real);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // Echoed so the output still shows up in the test log.
        real.print(printed);
        return printed;
    }

    /** Spawns a mob by the start's {@code spawn} line and returns it. */
    static Mob spawn(String args) {
        String out = run("spawn " + args);
        // Reads N from "spawned #N". With no such line, parseInt throws.
        return (Mob) HOST.level.getEntity(Integer.parseInt(out.replaceAll("(?s).*spawned #(\\d+).*", "$1")));
    }

    /** A fresh scene: only the player, at 0 0 0 facing +Z, standing, in survival, with empty hands and full health. */
    static ServerPlayer reset() {
        ServerPlayer p = HOST.player;
        for (Entity e : HOST.level.getAllEntities()) {
            if (e != p) e.discard();
        }
        // Yaw 0 faces +Z, which the positions in the tests rely on.
        p.moveTo(0, 0, 0, 0, 0);
        p.setShiftKeyDown(false);
        p.getAbilities().instabuild = false;
        // Only the main inventory list is cleared.
        p.getInventory().items.replaceAll(s -> ItemStack.EMPTY);
        p.setHealth(p.getMaxHealth());
        run("wait 10"); // past the key's once-per-click guard
        return p;
    }
}
