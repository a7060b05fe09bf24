/*
 * Keeps all teams in a map keyed by id and mirrors it to raldalin-teams.json in the Fabric config
 * directory. The constructor loads that file once, and most calls that create, delete or change
 * membership rewrite the whole file through save. Ids are limited to 1..MAX_TEAMS. joinTeam drops
 * a player from their previous team before adding them, which keeps each player in one team. Only
 * ids, member UUIDs and non-empty backpack slots are written, so skips, challenges, ranks and
 * results exist only in memory.
 */
package com.raldalin.server.team;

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
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class TeamManager {

    private static final int MAX_TEAMS = 100;

    private final Path saveFile;
    /**
     * Insertion order decides the order of getAllTeams, getActiveTeams and the saved array, and
     * which team getTeamOf finds first.
     */
    private final Map<Integer, FibTeam> teams = new LinkedHashMap<>();

    public TeamManager() {
        this.saveFile = FabricLoader.getInstance().getConfigDir().resolve("raldalin-teams.json");
        load();
    }

    public FibTeam createTeam() {
        // Picks the lowest free id, e.g. with teams 1, 2 and 4 it creates team 3. It returns null
        // once all 100 ids are taken.
        for (int i = 1; i <= MAX_TEAMS; i++) {
            if (!teams.containsKey(i)) {
                return createTeam(i);
            }
        }
        return null;
    }

    public FibTeam createTeam(int id) {
        if (id < 1 || id > MAX_TEAMS) return null;
        // If the id already exists, computeIfAbsent returns that team unchanged, but the file is
        // still rewritten.
        FibTeam team = teams.computeIfAbsent(id, FibTeam::new);
        save();
        return team;
    }

    public boolean deleteTeam(int id) {
        if (teams.remove(id) == null) return false;
        save();
        return true;
    }

    public Optional<FibTeam> getTeam(int id) {
        return Optional.ofNullable(teams.get(id));
    }

    public Collection<FibTeam> getAllTeams() {
        return Collections.unmodifiableCollection(teams.values());
    }

    /**
     * Builds a new list on each call and leaves out teams that have no members.
     */
    public List<FibTeam> getActiveTeams() {
        return teams.values().stream()
                .filter(team -> !team.isEmpty())
                .collect(Collectors.toList());
    }

    public Optional<FibTeam> getTeamOf(UUID playerUuid) {
        return teams.values().stream()
                .filter(team -> team.hasMember(playerUuid))
                .findFirst();
    }

    public Optional<FibTeam> getTeamOf(class_3222 player) {
        return getTeamOf(player.method_5667());
    }

    /**
     * Player joins team, automatically leaving old team.
     */
    public boolean joinTeam(UUID playerUuid, int teamId) {
        if (teamId < 1 || teamId > MAX_TEAMS) return false;
        // A missing target team is created, so joining id 7 when no team 7 exists makes it.
        // Rejected ids return false before anything changes.
        FibTeam target = teams.computeIfAbsent(teamId, FibTeam::new);
        // The old team is left in the map even if it becomes empty. When the old team is the
        // target, the player is removed and then added again, ending in the same team.
        getTeamOf(playerUuid).ifPresent(oldTeam -> oldTeam.removeMember(playerUuid));
        target.addMember(playerUuid);
        save();
        return true;
    }

    public void resetTeamResults() {
        // Does not call save, because results are not part of the file.
        teams.values().forEach(FibTeam::resetResults);
    }

    public void leaveTeam(UUID playerUuid) {
        getTeamOf(playerUuid).ifPresent(team -> {
            team.removeMember(playerUuid);
            save();
        });
    }

    public void save() {
        try {
            // Creating the parent directories lets the first save succeed even when the config
            // directory is missing.
            Files.createDirectories(saveFile.getParent());
            JsonObject root = new JsonObject();
            JsonArray array = new JsonArray();
            for (FibTeam team : teams.values()) {
                JsonObject object = new JsonObject();
                object.addProperty("id", team.getId());
                JsonArray members = new JsonArray();
                team.getMembers().forEach(uuid -> members.add(uuid.toString()));
                object.add("members", members);

                // Backpack serialisieren
                JsonArray backpack = new JsonArray();
                for (int slot = 0; slot < team.getBackpack().method_5439(); slot++) {
                    class_1799 stack = team.getBackpack().method_5438(slot);
                    // Empty slots are not written, and on load those slots stay as a fresh FibTeam
                    // left them.
                    if (stack.method_7960()) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("slot", slot);
                    item.addProperty("id", class_7923.field_41178.method_10221(stack.method_7909()).toString());
                    item.addProperty("count", stack.method_7947());
                    backpack.add(item);
                }
                object.add("backpack", backpack);
                array.add(object);
            }
            root.add("teams", array);
            // The whole file is replaced on every save. An IOException is only logged, and the
            // in-memory teams stay as they are.
            Files.writeString(saveFile, new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            RaldaLinMod.LOGGER.error("Failed to save teams", exception);
        }
    }

    private void load() {
        // Without a file, the manager starts with no teams.
        if (!Files.exists(saveFile)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(saveFile, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray array = root.getAsJsonArray("teams");
            if (array == null) return;
            for (JsonElement element : array) {
                JsonObject object = element.getAsJsonObject();
                // Each entry needs an id and a members array, while the backpack array is
                // optional.
                FibTeam team = new FibTeam(object.get("id").getAsInt());
                for (JsonElement member : object.getAsJsonArray("members")) {
                    team.addMember(UUID.fromString(member.getAsString()));
                }
                // Backpack deserialisieren
                if (object.has("backpack")) {
                    for (JsonElement itemEl : object.getAsJsonArray("backpack")) {
                        JsonObject item = itemEl.getAsJsonObject();
                        class_2960 id = class_2960.method_12829(item.get("id").getAsString());
                        int slot = item.get("slot").getAsInt();
                        int count = item.get("count").getAsInt();
                        // Entries are skipped when method_12829 gives null or the slot is outside
                        // the backpack, e.g. slot 27 in the 27-slot backpack.
                        if (id == null || slot < 0 || slot >= team.getBackpack().method_5439()) continue;
                        // An id that method_17966 cannot resolve leaves the slot unfilled without
                        // logging.
                        class_7923.field_41178.method_17966(id).ifPresent(resolvedItem ->
                                team.getBackpack().method_5447(slot, new class_1799(resolvedItem, count))
                        );
                    }
                }
                // A later entry with the same id replaces the earlier one.
                teams.put(team.getId(), team);
            }
        } catch (Exception exception) {
            RaldaLinMod.LOGGER.error("Failed to load teams", exception);
        }
    }
}
