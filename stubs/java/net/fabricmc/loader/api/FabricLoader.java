// Stand-in for Fabric Loader's FabricLoader.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FabricLoader {
    /** Names the game directory; without it the game directory is the working directory. */
    public static final String GAME_DIR_PROPERTY = "stubs.gameDir";

    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, Object> entrypoints = new HashMap<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty(GAME_DIR_PROPERTY, "")).toAbsolutePath().resolve("config");
    }

    /** Reads every fabric.mod.json on the class path; each class named under the key is made once per JVM. */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        try {
            for (URL file : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject all = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (all == null || !all.has(key)) {
                        continue;
                    }
                    for (JsonElement entry : all.getAsJsonArray(key)) {
                        // The adapter field of an object entry is ignored, and only class names
                        // with a no-argument constructor work here, while Fabric also accepts
                        // field and method references.
                        String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                        result.add(type.cast(entrypoints.computeIfAbsent(name, FabricLoader::create)));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return result;
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create entrypoint " + className, exception);
        }
    }
}
