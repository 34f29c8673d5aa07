// Stand-in for NeoForge's class of this name (see README): only what this mod calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** The game's event bus (the real bus library). */
public final class NeoForge {
    private NeoForge() {
    }

    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
