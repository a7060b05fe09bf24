// Stand-in for Minecraft's SoundManager: a sound is found through assets/NS/sounds.json and its files; it prints what it plays and stops.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class class_1144 {
    private final Set<class_1113> playing = new HashSet<>();

    public void method_4873(class_1113 sound) {
        if (isDefined(sound.getId())) {
            playing.add(sound);
            System.out.println("sound played: " + sound.getId());
        } else {
            System.out.println("unknown sound: " + sound.getId());
        }
    }

    public void method_4870(class_1113 sound) {
        if (playing.remove(sound)) {
            System.out.println("sound stopped: " + sound.getId());
        }
    }

    /** The id must be a key of its namespace's sounds.json whose every file is there. */
    private static boolean isDefined(class_2960 id) {
        URL definitions = class_1144.class.getClassLoader().getResource("assets/" + id.namespace() + "/sounds.json");
        if (definitions == null) {
            return false;
        }
        try (Reader reader = new InputStreamReader(definitions.openStream(), StandardCharsets.UTF_8)) {
            JsonObject entry = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject(id.path());
            if (entry == null) {
                return false;
            }
            for (JsonElement sound : entry.getAsJsonArray("sounds")) {
                String name = sound.isJsonObject() ? sound.getAsJsonObject().get("name").getAsString() : sound.getAsString();
                // Every name is looked up as an .ogg file, even entries of type event, which
                // Minecraft resolves as another sound event.
                class_2960 file = name.contains(":") ? class_2960.method_60654(name) : class_2960.method_60655(id.namespace(), name);
                if (class_1144.class.getClassLoader().getResource("assets/" + file.namespace() + "/sounds/" + file.path() + ".ogg") == null) {
                    return false;
                }
            }
            return true;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
