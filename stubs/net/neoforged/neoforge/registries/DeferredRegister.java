// Stand-in for NeoForge's class of this name (see README): only what this mod calls.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/** A mod's entries for one registry, created when the mod bus posts {@link RegisterEvent}. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    protected final String modId;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public static Items createItems(String modId) {
        return new Items(modId);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        return add(new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(modId, name)), factory);
    }

    <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Supplier<? extends I> factory) {
        // Nothing rejects a name that is already registered, unlike NeoForge, which throws on a
        // duplicate registration.
        entries.put(holder, factory);
        return holder;
    }

    public void register(IEventBus bus) {
        // Entries are created on every RegisterEvent posted, whatever registry it is for; NeoForge
        // registers them only when the event is for this register's registry.
        bus.addListener(RegisterEvent.class, event -> createEntries());
    }

    @SuppressWarnings("unchecked")
    private void createEntries() {
        Registry<T> target = BuiltInRegistries.byKey(registry);
        entries.forEach((holder, factory) ->
                ((DeferredHolder<T, T>) holder).value = target.register(holder.getId(), factory.get()));
    }

    /** The item register: each item's properties carry its id before it is made. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String modId) {
            super(Registries.ITEM, modId);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory,
                                                              Item.Properties properties) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modId, name);
            return add(new DeferredItem<>(id),
                    () -> factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id))));
        }
    }
}
