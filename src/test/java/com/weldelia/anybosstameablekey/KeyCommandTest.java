/*
 * Each test resets the shared host with Play.reset, drives it through Play.run, and checks the
 * tagged output lines such as "[chat] …" along with Bond's state. The output checks cover /bosskey
 * list, bind, stay, follow, call and release, the refusals for bad input and too-low permission,
 * and the file-driven dev hook. The helper `as` runs one command under a different source than the
 * player and captures what it prints. The helper `bosses` reads back the player's bound mobs.
 */
package com.weldelia.anybosstameablekey;

import static com.weldelia.anybosstameablekey.Play.HOST;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** /bosskey's subcommands, their refusals, and the dev hook that runs commands from a file. */
class KeyCommandTest {
    private static List<Mob> bosses() {
        return Bond.bossesOf(HOST.player);
    }

    /** Runs a command as another source than the player, returning what it printed. */
    private static String as(CommandSourceStack source, String command) {
        // The real stream is kept so the finally block can restore it; without that, every later
        // test's output would vanish into this buffer.
        PrintStream real = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes sure all printed text is in the buffer before toString reads it.
        System.setOut(new PrintStream(out, true));
        try {
            HOST.server.getCommands().performPrefixedCommand(source, command);
        } finally {
            System.setOut(real);
        }
        return out.toString();
    }

    @Test
    void listCallStayFollowReleaseAndMistakes() {
        Play.reset();
        String out = Play.run("/bosskey list", "/bosskey", "/bosskey nope", "/bosskey bind @e[type=minecraft:wolf]");
        assertTrue(out.contains("[chat] You have no bound bosses"), out);
        // Counts occurrences by splitting: the bare "/bosskey" and "/bosskey nope" both fail to
        // parse, giving 2. The wolf bind parses but matches nothing, which is the "No entity was
        // found" case.
        assertEquals(2, out.split("\\[chat] Unknown or incomplete command").length - 1, out);
        assertTrue(out.contains("[chat] No entity was found"), out);
        assertFalse(out.contains("unexpected"), out);

        // The list lines below show both mobs, at 5 and 10 blocks, matching their spawn positions.
        out = Play.run("spawn minecraft:pig 0 0 5", "spawn minecraft:zombie 0 0 -10", "/bosskey bind @e",
                "/bosskey stay", "/bosskey list", "/bosskey follow", "/bosskey list");
        assertTrue(out.contains("[chat] 2 of your bosses will stay put.\n"
                + "[chat] Your bosses (2):\n[chat]   Pig  10/10 HP  5m away  [STAY]\n"
                + "[chat]   Zombie  20/20 HP  10m away  [STAY]\n[chat] 2 of your bosses follow you.\n"), out);
        assertTrue(out.endsWith("[chat]   Zombie  20/20 HP  10m away  [FOLLOW]\n"), out);

        // From 40 blocks away, call must bring every boss within 7 blocks.
        out = Play.run("tp 40 0 0", "/bosskey call");
        assertTrue(out.contains("[chat] 2 of your bosses came to you."), out);
        bosses().forEach(m -> assertTrue(m.distanceTo(HOST.player) < 7, m.position().toString()));

        // Captured before the release, since bosses() is empty afterwards and could not be used to
        // check ownership.
        List<Mob> both = bosses();
        out = Play.run("/bosskey release all");
        assertTrue(out.contains("[chat] The bond breaks. Pig is free.\n[chat] The bond breaks. Zombie is free."), out);
        both.forEach(m -> assertNull(Bond.ownerId(m)));
    }

    @Test
    void bindNeedsOpAndAPlayer() {
        Play.reset();
        String out = Play.run("spawn minecraft:zombie 0 0 4", "spawn minecraft:zombie 0 0 -4", "spawn minecraft:pig 3 0 0",
                "/bosskey bind @e[type=minecraft:zombie]");
        assertTrue(out.contains("[chat] Bound 2.\n"), out);
        assertEquals(2, bosses().size());

        // At permission 0 the bind subcommand does not parse, so the pig stays unbound.
        out = as(HOST.player.createCommandSourceStack().withPermission(0), "/bosskey bind @e");
        assertTrue(out.startsWith("[chat] Unknown or incomplete command"), out);
        assertEquals(2, bosses().size(), "the pig stays free");

        // A source that is not a player gets its reply tagged "[server]", not "[chat]".
        out = as(HOST.server.createCommandSourceStack(), "/bosskey list");
        assertTrue(out.startsWith("[server] "), out);
    }

    @Test
    void devHookRunsTheFileOnceAndEmptiesIt() throws Exception {
        Play.reset();
        Path file = Files.createTempFile("abk-cmd", ".txt");
        // The first line binds the zombie, the "#" line is skipped without any "Unknown" error,
        // and the slash line runs as a command.
        Files.writeString(file, "!key minecraft:zombie\n# not a command\n/bosskey stay\n");
        KeyDevHook hook = new KeyDevHook(file.toString());
        NeoForge.EVENT_BUS.register(hook);
        try {
            String out = Play.run("spawn minecraft:zombie 0 0 4", "wait 10");
            assertEquals(1, bosses().size());
            assertTrue(Bond.isStay(bosses().get(0)));
            assertTrue(out.contains("[chat] 1 of your bosses will stay put."), out);
            assertFalse(out.contains("Unknown"), out);
            // Once the lines have run, the file is emptied so they do not run again.
            assertEquals("", Files.readString(file));
        } finally {
            // Unregistered in finally so the hook cannot fire during later tests.
            NeoForge.EVENT_BUS.unregister(hook);
            Files.deleteIfExists(file);
        }
    }
}
