/*
 * Registers the key item and a mod creative tab through deferred registers under the
 * "anybosstameablekey" namespace, and also adds the key to vanilla's Tools & Utilities tab.
 * KEY.get() only works after registration, which is why the tab's icon and contents are lambdas
 * evaluated later.
 */
package com.weldelia.anybosstameablekey;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registry for the single item this mod adds, and the creative tab that holds it. */
public final class KeyItems {

    private KeyItems() {
    }

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("anybosstameablekey");

    /**
     * stacksTo(1) makes each key its own stack, and fireResistant keeps a dropped key from
     * burning.
     */
    public static final DeferredItem<BossKeyItem> KEY = ITEMS.registerItem(
            "any_boss_tameable_key",
            BossKeyItem::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant());

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "anybosstameablekey");

    /**
     * Registered as "anybosstameablekey:main".
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.anybosstameablekey"))
                    .icon(() -> new ItemStack(KEY.get()))
                    .displayItems((params, output) -> output.accept(KEY.get()))
                    .build());

    /**
     * Must be given the mod event bus, not the game bus, or neither register creates its entries.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        TABS.register(modEventBus);
        modEventBus.addListener(KeyItems::onBuildTabs);
    }

    /** Also list the key in vanilla's Tools & Utilities tab. */
    private static void onBuildTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(KEY.get());
        }
    }
}
