// Stand-in for FancyModLoader's class of this name (see README): only what this mod calls.
package net.neoforged.api.distmarker;

/** The physical side. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
