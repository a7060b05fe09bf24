/*
 * Starts the server in an empty temporary game directory, checks the default raldalin.json it
 * wrote, joins Alice to a new team through console lines, and after shutdown checks the saved team
 * file.
 */
package com.raldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {
    @TempDir
    Path dir;

    @Test
    void serverLoadsTheModAndRunsItsCommands() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            // The server made this file itself, since start(dir) writes none; start returns only
            // after "Server started", so the file is there by now.
            JsonObject config = JsonParser.parseString(Files.readString(dir.resolve("config/raldalin.json"))).getAsJsonObject();
            assertEquals(300, config.get("challengeSeconds").getAsInt());
            assertEquals(17, config.getAsJsonArray("blacklist").size());
            String list = server.run("/fadmin team create", "join Alice", "Alice /team join 1", "/fadmin team list");
            assertTrue(list.contains("Teams (1):\n  Team 1 - 1 member(s)"), list);
            server.stop();
        }
        // A name-based (version 3) UUID of "OfflinePlayer:Alice", which must appear in the team
        // file after the server has stopped.
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes());
        assertTrue(Files.readString(dir.resolve("config/raldalin-teams.json")).contains(alice.toString()));
    }
}
