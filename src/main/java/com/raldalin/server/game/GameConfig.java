/*
 * Holds the tunable game settings and a set of blacklisted item identifiers, persisted as
 * pretty-printed JSON. The constructor calls load, which overlays values from the file onto the
 * field initialisers, so keys missing from the file keep their defaults. The settings are public
 * fields that other code reads and may assign directly. save writes them back together with the
 * blacklist.
 */
package com.raldalin.server.game;

import com.raldalin.server.RaldaLinMod;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Loads raldalin.json from the Fabric config directory on construction; a missing file is
 * written out with the defaults and the default blacklist.
 */
public final class GameConfig {

    private final Path configFile =
            FabricLoader.getInstance().getConfigDir().resolve("raldalin.json");

    private final Set<class_2960> blacklist = new HashSet<>();

    /**
     * Round length in seconds; GameManager multiplies it by 20 to get its tick countdown, and
     * formatDuration renders it for chat.
     */
    public int challengeSeconds = 300;
    public int maxSkips = 3;
    public boolean enableBackpack = true;
    public boolean teamLock = false;
    public boolean giveSkippedItem = false;
    public boolean createGameWorldOnStart = false;

    public GameConfig() {
        load();
    }

    public boolean isBlacklisted(class_1792 item) {
        // The item is mapped to its identifier before the lookup, so membership is decided by
        // identifier rather than by item instance.
        return blacklist.contains(class_7923.field_41178.method_10221(item));
    }

    /**
     * Whole minutes drop the seconds part, e.g. 300 -> "5m", while 65 -> "1m 05s" and 90 -> "1m
     * 30s".
     */
    public String formatDuration() {
        int minutes = challengeSeconds / 60;
        int seconds = challengeSeconds % 60;

        return seconds == 0
                ? minutes + "m"
                : "%dm %02ds".formatted(minutes, seconds);
    }

    public void save() {
        try {
            Files.createDirectories(configFile.getParent());

            JsonObject root = new JsonObject();

            root.addProperty("challengeSeconds", challengeSeconds);
            root.addProperty("maxSkips", maxSkips);
            root.addProperty("enableBackpack", enableBackpack);
            root.addProperty("teamLock", teamLock);
            root.addProperty("giveSkippedItem", giveSkippedItem);
            root.addProperty("createGameWorldOnStart", createGameWorldOnStart);

            JsonArray array = new JsonArray();
            // The identifiers are sorted so the written file has a stable order, independent of
            // HashSet iteration order.
            blacklist.stream()
                    .map(class_2960::toString)
                    .sorted()
                    .forEach(array::add);

            root.add("blacklist", array);

            Files.writeString(
                    configFile,
                    new GsonBuilder().setPrettyPrinting().create().toJson(root),
                    StandardCharsets.UTF_8
            );

        } catch (IOException exception) {
            // A failed write is only logged; the in-memory settings stay in effect for this run.
            RaldaLinMod.LOGGER.error("Failed to save config", exception);
        }
    }

    private void load() {
        // On first run the default blacklist is added and written straight back, so the file
        // exists from then on.
        if (!Files.exists(configFile)) {
            addDefaultBlacklist();
            save();
            return;
        }

        try {
            JsonObject root = JsonParser.parseString(
                    Files.readString(configFile, StandardCharsets.UTF_8)
            ).getAsJsonObject();

            // A key that is present but has the wrong JSON type throws inside getInt or
            // getBoolean, and the catch below handles it.
            challengeSeconds = getInt(root, "challengeSeconds", challengeSeconds);
            maxSkips = getInt(root, "maxSkips", maxSkips);
            enableBackpack = getBoolean(root, "enableBackpack", enableBackpack);
            teamLock = getBoolean(root, "teamLock", teamLock);
            giveSkippedItem = getBoolean(root, "giveSkippedItem", giveSkippedItem);
            createGameWorldOnStart = getBoolean(root, "createGameWorldOnStart", createGameWorldOnStart);

            // Gson returns null when the key is absent, so a file without a blacklist ends up with
            // an empty one rather than the defaults.
            JsonArray array = root.getAsJsonArray("blacklist");

            if (array != null) {
                for (JsonElement element : array) {
                    class_2960 id = class_2960.method_12829(element.getAsString());

                    // Strings that fail to parse as identifiers come back null and are dropped
                    // silently rather than failing the whole load.
                    if (id != null) {
                        blacklist.add(id);
                    }
                }
            }

        } catch (Exception exception) {
            // Settings assigned before the exception keep their loaded values. Only the blacklist
            // is replaced with the defaults.
            RaldaLinMod.LOGGER.error("Failed to load config, using defaults", exception);

            // Clearing first discards any entries parsed before the failure, so the set holds
            // exactly the default list.
            blacklist.clear();
            addDefaultBlacklist();
        }
    }

    private void addDefaultBlacklist() {
        String[] ids = {
                "minecraft:air",
                "minecraft:bedrock",
                "minecraft:barrier",
                "minecraft:command_block",
                "minecraft:chain_command_block",
                "minecraft:repeating_command_block",
                "minecraft:structure_block",
                "minecraft:structure_void",
                "minecraft:jigsaw",
                "minecraft:spawner",
                "minecraft:trial_spawner",
                "minecraft:vault",
                "minecraft:end_portal_frame",
                "minecraft:light",
                "minecraft:debug_stick",
                "minecraft:knowledge_book",
                "minecraft:command_block_minecart"
        };

        for (String id : ids) {
            // These constant strings are parsed with no null check, unlike the user-supplied
            // entries in load.
            blacklist.add(class_2960.method_60654(id));
        }
    }

    /**
     * Returns the fallback only when the key is absent. A present key is converted and may throw.
     */
    private static int getInt(JsonObject object, String key, int fallback) {
        return object.has(key) ? object.get(key).getAsInt() : fallback;
    }

    private static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        return object.has(key) ? object.get(key).getAsBoolean() : fallback;
    }
}
