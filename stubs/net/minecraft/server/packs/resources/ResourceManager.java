// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** The resources: every {@code assets/} folder on the classpath, in folders or jars. */
public class ResourceManager {
    /** The files under {@code assets/<namespace>/<folder>/}, by {@code namespace:folder/...}, that the filter takes. */
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                Path assets = path(roots.nextElement().toURI());
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path f : files.filter(Files::isRegularFile).toList()) {
                                ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(
                                        ns.getFileName().toString().replace("/", ""),
                                        ns.relativize(f).toString().replace('\\', '/'));
                                if (filter.test(loc)) found.put(loc, new Resource(f.toUri().toURL()));
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not list the resources", e);
        }
        return found;
    }

    /** Host internal: a path for a classpath URI, in a folder or a jar. */
    public static Path path(URI uri) throws IOException {
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened by an earlier listing
            }
        }
        return Path.of(uri);
    }
}
