// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.world.entity.ai.memory;

/** What a memory check asks. */
public enum MemoryStatus {
    REGISTERED, VALUE_PRESENT, VALUE_ABSENT
}
