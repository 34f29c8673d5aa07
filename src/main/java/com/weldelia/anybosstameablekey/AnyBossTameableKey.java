/*
 * Mod entry point: the constructor registers the key item on the mod event bus, registers the
 * common config spec, and subscribes four static handler classes to the game event bus. A
 * command-file hook is also registered as an instance listener, but only when its system property
 * is set.
 */
package com.weldelia.anybosstameablekey;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(AnyBossTameableKey.MODID)
public class AnyBossTameableKey {
    public static final String MODID = "anybosstameablekey";
    public static final Logger LOGGER = LogUtils.getLogger();

    public AnyBossTameableKey(IEventBus modEventBus, ModContainer modContainer) {
        // Register items
        KeyItems.register(modEventBus);

        // Register config
        modContainer.registerConfig(ModConfig.Type.COMMON, KeyConfig.SPEC);

        // Event handlers
        NeoForge.EVENT_BUS.register(BondEvents.class);
        NeoForge.EVENT_BUS.register(Tether.class);
        NeoForge.EVENT_BUS.register(KeyCommand.class);
        NeoForge.EVENT_BUS.register(KeySummon.class);

        // Dev command-file hook, only active when the system property is set.
        String cmdFile = System.getProperty(KeyDevHook.PROPERTY);
        // An unset (null) property and a blank value are treated the same, and no listener is
        // registered for either.
        if (cmdFile != null && !cmdFile.isBlank()) {
            NeoForge.EVENT_BUS.register(new KeyDevHook(cmdFile));
        }
    }
}
