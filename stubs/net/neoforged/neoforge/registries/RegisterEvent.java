// Stand-in for NeoForge's class of this name (see README): only what this mod calls.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/** Registries take their entries; posted by the host on each mod bus. */
public class RegisterEvent extends Event {
}
