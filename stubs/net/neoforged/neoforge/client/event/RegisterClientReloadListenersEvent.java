// Stand-in for NeoForge's class of this name (see README): only what this mod calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

/** The client's resource reload listeners are being registered; posted on each mod bus. */
public class RegisterClientReloadListenersEvent extends Event {
    private final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(ResourceManagerReloadListener listener) {
        listeners.add(listener);
    }

    /** Host internal: the listeners registered. */
    public List<ResourceManagerReloadListener> getListeners() {
        return listeners;
    }
}
