// Stand-in for FancyModLoader's class of this name (see README): only what this mod calls.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One loaded mod: its id and the configs it registered. */
public class ModContainer {
    private final String modId;
    private final List<ModConfigSpec> commonConfigs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        // Other types are dropped, unlike FancyModLoader, which loads them too.
        if (type == ModConfig.Type.COMMON) {
            commonConfigs.add(spec);
        }
    }

    /** Host internal: loads each COMMON config from {@code config/<modid>-common.toml} in the working folder. */
    public void loadConfigs() {
        for (ModConfigSpec spec : commonConfigs) {
            spec.load(Path.of("config", modId + "-common.toml"));
        }
    }
}
