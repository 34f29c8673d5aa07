// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.util;

import java.util.Random;

/** An entity's random numbers. */
public class RandomSource {
    private final Random random = new Random();

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
