// Stand-in for NeoForge's class of this name (see README): only what this mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

/** Where a payload arrived. */
public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable work);
}
