// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft;

/** Chat colours and styles. The stand-in prints plain text, so they only ride along. */
public enum ChatFormatting {
    GOLD, GRAY, YELLOW, RED, DARK_PURPLE, BOLD, ITALIC
}
