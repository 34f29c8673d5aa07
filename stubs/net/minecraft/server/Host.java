// Stand-in for the game's and FancyModLoader's start-up (see README): loads the mod, runs the world.
package net.minecraft.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonParser;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.joml.Matrix4f;

/**
 * What FancyModLoader and the integrated server do, once per JVM: finds each mod by its
 * {@code META-INF/neoforge.mods.toml}, constructs its {@code @Mod} class with a mod bus and a container, registers
 * its {@code @EventBusSubscriber} classes, posts the registration events, loads the translations, runs the client's
 * reload listeners and loads the configs; then one player joins the flat world. A tick is a server tick followed by
 * one client frame.
 */
public final class Host {
    private static Host instance;

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player;
    private final List<IEventBus> modBuses = new ArrayList<>();
    private final List<ModContainer> containers = new ArrayList<>();
    private int quadsDrawn;

    public static synchronized Host boot() {
        if (instance == null) instance = new Host();
        return instance;
    }

    private Host() {
        CreativeModeTabs.TOOLS_AND_UTILITIES.location(); // the vanilla tab is listed before any mod's
        try {
            loadMods();
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
        // Posts one RegisterEvent for the whole load, whereas NeoForge posts a RegisterEvent for
        // each registry in turn.
        post(new RegisterEvent());
        post(new RegisterPayloadHandlersEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) {
            tab.buildContents();
            ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                    BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab));
            post(new BuildCreativeModeTabContentsEvent(tab, key));
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        post(reload);
        ResourceManager resources = new ResourceManager();
        // Only en_us.json files go into the table, whereas the game loads en_us first and then the
        // selected language over it.
        for (Resource lang : resources.listResources("lang", l -> l.getPath().equals("lang/en_us.json")).values()) {
            try (Reader r = lang.openAsReader()) {
                JsonParser.parseReader(r).getAsJsonObject().entrySet()
                        .forEach(e -> Language.TABLE.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                throw new IllegalStateException("Could not read a language file", e);
            }
        }
        for (ResourceManagerReloadListener listener : reload.getListeners()) listener.onResourceManagerReload(resources);
        containers.forEach(ModContainer::loadConfigs);

        player = new ServerPlayer(level, "Player");
        server.getPlayerList().getPlayers().add(player);
        level.addFreshEntity(player);
        Minecraft.getInstance().level = new ClientLevel(level);
    }

    private void post(Event event) {
        for (IEventBus bus : modBuses) bus.post(event);
    }

    private void loadMods() throws Exception {
        ClassLoader loader = Host.class.getClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            Config toml;
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(r);
            }
            List<Class<?>> classes = classesUnder(ResourceManager.path(url.toURI()).getParent().getParent(), loader);
            for (Config mod : toml.<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                IEventBus bus = BusBuilder.builder().build();
                ModContainer container = new ModContainer(modId);
                modBuses.add(bus);
                containers.add(container);
                ModList.get().add(modId);
                for (Class<?> c : classes) {
                    Mod m = c.getAnnotation(Mod.class);
                    if (m != null && m.value().equals(modId)) construct(c, bus, container);
                }
                for (Class<?> c : classes) {
                    EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
                    if (s != null && s.modid().equals(modId)) {
                        (s.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(c);
                    }
                }
            }
        }
    }

    /** The mod's classes in a jar or folder, leaving out the host's own packages. */
    private static List<Class<?>> classesUnder(Path root, ClassLoader loader) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(f).toString().replace('\\', '/').replaceAll("\\.class$", "").replace('/', '.');
                if (name.startsWith("net.minecraft.") || name.startsWith("com.mojang.")
                        || name.startsWith("net.neoforged.") || name.endsWith("module-info")) continue;
                classes.add(Class.forName(name, false, loader));
            }
        }
        return classes;
    }

    private static void construct(Class<?> c, IEventBus bus, ModContainer container) throws Exception {
        // Dist is always CLIENT here, since this process also draws client frames, whereas
        // FancyModLoader passes the side that is actually running, which is DEDICATED_SERVER on a
        // dedicated server.
        Map<Class<?>, Object> given = Map.of(IEventBus.class, bus, ModContainer.class, container, Dist.class, Dist.CLIENT);
        // Takes the first public constructor and passes null for any parameter type not in the
        // map, whereas FancyModLoader requires exactly one public constructor and fails on
        // parameters it cannot supply.
        Constructor<?> ctor = c.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        for (int i = 0; i < args.length; i++) args[i] = given.get(ctor.getParameterTypes()[i]);
        ctor.newInstance(args);
    }

    /** One server tick, then one client frame. */
    public void tick() {
        server.tick();
        frame();
    }

    /** Draws a frame: the level stage after particles, with the camera at the player's eyes. */
    private void frame() {
        if (Minecraft.getInstance().level == null) return;
        Camera camera = new Camera(player.getEyePosition(), player.getYRot(), player.getXRot());
        // Draws one frame per server tick, with a partial tick of zero and an identity matrix, and
        // posts only the AFTER_PARTICLES stage, whereas the game renders at its own frame rate and
        // posts every stage.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, camera,
                new DeltaTracker(0F), new Matrix4f()));
        quadsDrawn = Minecraft.getInstance().renderBuffers().bufferSource().takeQuadsDrawn();
    }

    /** The quads the last frame drew. */
    public int quadsDrawn() {
        return quadsDrawn;
    }

    /** The client leaves the world. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft.getInstance().level = null;
    }
}
