/*
 * Runs each server job in a separate server process started in a temporary directory, feeding it
 * console lines and checking the printed output. "join Name" adds a player, and a trailing "op"
 * gives that player the rights that let Op's admin commands through while Alice's fail. A line
 * that starts with a player's name runs as that player: commands, or actions such as use, click,
 * give, walk, hit and respawn. run returns the output of its lines, while send and await handle
 * output that comes later. Several tests restart the server on the same directory to check what
 * the config and team files keep.
 */
package com.raldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.class_1802;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each server job, driven by console lines in the stand-in server. */
class ServerJobsTest {
    @TempDir
    Path dir;

    /**
     * Returns the first group of the first match and fails with the whole output when nothing
     * matches, so each regex must hold one group.
     */
    private static String find(String output, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(output);
        assertTrue(matcher.find(), regex + " in:\n" + output);
        return matcher.group(1);
    }

    /** The item id behind a name the mod printed: "Oak Log" is oak_log. */
    private static String id(String name) {
        // Only lower-cases the name and replaces spaces, so it fits names spelled like their id,
        // such as Oak Log.
        return name.toLowerCase().replace(' ', '_');
    }

    /** A config whose blacklist leaves only the given items in the pool. */
    private static String poolOf(String extra, String... items) throws Exception {
        MethodHandles.lookup().ensureInitialized(class_1802.class);
        // Lists every registered id except the given paths; substring(10) drops the ten characters
        // of "minecraft:". extra is pasted before the blacklist key, so it must end with a comma,
        // as "\"maxSkips\": 2," does.
        String blacklist = StreamSupport.stream(class_7923.field_41178.spliterator(), false)
                .map(item -> class_7923.field_41178.method_10221(item).toString())
                .filter(id -> !java.util.List.of(items).contains(id.substring(10)))
                .map(id -> "\"" + id + "\"").collect(Collectors.joining(","));
        return "{" + extra + "\"blacklist\": [" + blacklist + "]}";
    }

    private JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/raldalin.json"))).getAsJsonObject();
    }

    @Test
    void adminsManageTeams() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            // Mixes the fadmin, fiba and fibadmin aliases. The first create takes id 1, team 5 is
            // named outright, and add accepts the team number before or after the name. Alice is
            // not an operator, so her three admin commands are unknown, while Op's list works.
            String out = server.run("/fadmin team create", "/fadmin team create 5", "join Alice", "join Bob", "join Op op",
                    "/fadmin team add 1 Alice", "/fiba team add Bob 5", "/fibadmin team info 5", "/fadmin team remove 5 Bob",
                    "/fadmin team add Bob 5", "/fadmin team remove Bob", "/fadmin team delete 7", "/fadmin team delete 5",
                    "Alice /fadmin team list", "Alice /fiba team list", "Alice /fibadmin team create", "Op /fiba team list");
            for (String line : new String[] {"Created Team 1", "Created Team 5", "Added Alice to Team 1", "Added Bob to Team 5",
                    "  Members: 1", "Removed Bob from Team 5", "Removed Bob from their team.", "Team 7 does not exist!",
                    "Deleted Team 5.", "[Op] [FIB] Teams (1):"}) {
                assertTrue(out.contains(line), line + " in:\n" + out);
            }
            // Splitting on a message gives one more piece than it has matches, hence the minus
            // one.
            assertEquals(3, out.split("\\[Alice\\] Unknown or incomplete command").length - 1, out);
            server.stop();
        }
        try (ServerProcess server = ServerProcess.start(dir)) {
            // After a restart only team 1 with Alice is loaded, since team 5 was deleted before
            // the stop.
            assertTrue(server.run("/fadmin team list").contains("Teams (1):\n  Team 1 - 1 member(s)"));
        }
    }

    @Test
    void playersJoinLeaveAndInspectTeams() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir, "{\"maxSkips\": 6}")) {
            String out = server.run("/fadmin team create", "/fadmin team create", "join Alice", "join Bob", "Alice /team",
                    "Alice /team gui", "Alice /team join 1", "Bob /force team join 2", "Bob /fib team info", "Alice /team info 9",
                    "Bob /team leave", "Bob /team info");
            // Both /team and /team gui are expected to list team 2 with its join hint, hence two
            // matches.
            assertEquals(2, out.split("Team 2 - join with /team join 2").length - 1, out);
            assertTrue(out.contains("[Alice] Joined Team 1!") && out.contains("[Bob] Joined Team 2!"), out);
            assertTrue(out.contains("[Bob] [FIB] - Team 2 -\n[Bob]   Score: 0\n[Bob]   Skips: 3\n[Bob]   Members: 1"), out);
            assertTrue(out.contains("[Alice] Team 9 does not exist yet.") && out.contains("[Bob] You left your team."), out);
            assertTrue(out.contains("[Bob] You are not in a team!"), out);
            // Bob left his team above, so the team lock now refuses his rejoin; Alice uses slot 8
            // six times before team info.
            out = server.run("/fadmin lock", "/fadmin start", "Bob /team join 2", "Alice use 8", "Alice use 8", "Alice use 8",
                    "Alice use 8", "Alice use 8", "Alice use 8", "Alice /team info");
            assertTrue(out.contains("[Bob] Team lock is enabled!"), out);
            assertTrue(out.contains("[Alice]   Current item: "), out);
            assertEquals(5, out.split("\\[skipped\\] in").length - 1, out);
        }
    }

    @Test
    void settingsCommandsAreSavedAndBounded() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            // One use each of lock, giveskipped and gameworld must leave those saved as true,
            // while time 5 and skips 65 are refused and keep 120 and 5.
            String out = server.run("/fadmin time 120", "/fadmin skips 5", "/fadmin lock", "/fadmin giveskipped",
                    "/fadmin gameworld", "/fadmin time 5", "/fadmin skips 65");
            assertTrue(out.contains("Number must be from 10 to 86400, found 5"), out);
            assertTrue(out.contains("Number must be from 0 to 64, found 65"), out);
            server.stop();
        }
        // Read only after stop, so the file checked is the one the stopped server left.
        JsonObject config = config();
        assertEquals(120, config.get("challengeSeconds").getAsInt());
        assertEquals(5, config.get("maxSkips").getAsInt());
        assertTrue(config.get("teamLock").getAsBoolean() && config.get("giveSkippedItem").getAsBoolean()
                && config.get("createGameWorldOnStart").getAsBoolean());
        // A new process must load the saved values and show them in the settings listing.
        try (ServerProcess server = ServerProcess.start(dir)) {
            String out = server.run("/fadmin settings");
            assertTrue(out.contains("  Time: 120s (/fadmin time <seconds>)\n  Skips: 5 (/fadmin skips <amount>)\n  Team lock: ON"), out);
        }
    }

    @Test
    void settingsMenuChangesSettingsAndRunsTheGame() throws Exception {
        // Starts at 90 seconds and no skips so each menu click's effect is visible.
        try (ServerProcess server = ServerProcess.start(dir, "{\"challengeSeconds\": 90, \"maxSkips\": 0}")) {
            String out = server.run("join Op op", "/fadmin team create", "Op /team join 1", "Op /fadmin settings");
            assertTrue(out.contains("[Op] screen: Force Item Battle » Settings"), out);
            assertTrue(out.contains("slot 10: 1 minecraft:clock 'Round duration: 01:30' | Left click: -1 minute"), out);
            // Slot 10 steps the duration: a left click takes one minute off (90 to 60 s), a right
            // click adds one (120 s) and a shift-right click five (420 s, shown 07:00). Left on
            // slot 12 at 0 must keep it at 0, so the right click gives 1. Slot 14 turns the
            // backpack off and 24 turns world creation on, and 16 and 22 must turn on the team
            // lock and skipped-item giving.
            out = server.run("Op click 10", "Op click 10 right", "Op click 10 right shift", "Op click 12", "Op click 12 right",
                    "Op click 14", "Op click 16", "Op click 22", "Op click 24");
            assertTrue(out.contains("'Round duration: 01:00'") && out.contains("'Round duration: 02:00'"), out);
            assertTrue(out.contains("'Round duration: 07:00'") && out.contains("'Max skips: 1'"), out);
            assertTrue(out.contains("slot 14: 1 minecraft:ender_chest 'Backpack: Disabled'"), out);
            assertTrue(out.contains("slot 24: 1 minecraft:grass_block 'Create world on start: Enabled'"), out);
            JsonObject config = config();
            assertEquals(420, config.get("challengeSeconds").getAsInt());
            assertEquals(1, config.get("maxSkips").getAsInt());
            assertFalse(config.get("enableBackpack").getAsBoolean());
            assertTrue(config.get("teamLock").getAsBoolean() && config.get("giveSkippedItem").getAsBoolean()
                    && config.get("createGameWorldOnStart").getAsBoolean());
            // Slot 0 is no button, so clicking it must not open another screen.
            assertFalse(server.run("Op click 0").contains("screen"));
            // Slots 29, 31, 33 and 44, with settings reopened between clicks, must print START!
            // twice and Game stopped twice, then open the ranking reveal screen.
            out = server.run("Op click 29", "Op /fadmin settings", "Op click 31", "Op /fadmin settings", "Op click 33",
                    "Op /fadmin settings", "Op click 31", "Op /fadmin settings", "Op click 44");
            assertEquals(2, out.split("\\[Op\\] .*START!").length - 1, out);
            assertEquals(2, out.split("\\[Op\\] \\[FIB\\] Game stopped.").length - 1, out);
            assertTrue(out.contains("[Op] screen: Force Item Battle » Ranking Reveal"), out);
        }
    }

    @Test
    void roundStartDrawsItemsAndHandsOutSkipItems() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir, "{\"createGameWorldOnStart\": true}")) {
            // Starting with no teams, and then with one empty team, fails with the same message
            // both times.
            String out = server.run("/fadmin start", "/fadmin team create", "/fadmin start");
            assertEquals(2, out.split("No active FIB teams with players.").length - 1, out);
            out = server.run("join Alice", "join Bob", "Alice /team join 1", "Bob /team join 2", "/fadmin start", "Alice /backpack");
            // The world-creation notice must be printed before the round starts.
            assertTrue(out.indexOf("createGameWorldOnStart is enabled") < out.indexOf("START!"), out);
            assertTrue(out.contains("[Alice] [FIB] Duration: 5m | Skips per team: 3"), out);
            assertNotEquals(find(out, "Team 1 must find: (.+)"), find(out, "Team 2 must find: (.+)"));
            // The backpack screen listing must show the skip item in slot 35 with all three skips.
            assertTrue(out.contains("[Alice]   slot 35: 1 minecraft:barrier 'Skip (3 left)'"), out);
        }
    }

    @Test
    void roundPlayCompletesItemsAndEndsInTime() throws Exception {
        // A four-second round lets the test watch the timer and the end without long waits.
        try (ServerProcess server = ServerProcess.start(dir, "{\"challengeSeconds\": 4}")) {
            String out = server.run("join Alice", "join Bob", "Alice /team join 1", "Bob /team join 2", "/fadmin start", "Alice use 8");
            String skipped = find(out, "Team 1 must find: (.+)");
            // use 8 is Alice's skip, so her first item is recorded as skipped and the replacement
            // is the item she must find.
            String item = find(out, "Team 1 used a skip! .* -> (.+) \\(");
            // The action bar shows the item, the time left and the skips left, 3 minus the one
            // used.
            server.await("[Alice] action bar: [FIB] " + item + "  |  00:02  |  2 skips");
            String list = server.run("list");
            assertTrue(list.contains("\n[1] Alice [" + item + "]\n"), list);
            find(list, "\n\\[2\\] Bob \\[(.+)\\]\n");
            // Relies on id(item), so the drawn item's name must match its id.
            server.send("Alice give " + id(item));
            assertTrue(server.await("[Server] [FIB] Team 1 collected").contains("(Score: 1)"));
            server.await("[Alice] [FIB] Next item: ");
            out = server.run("Alice /team info");
            assertTrue(out.contains("Score: 1\n[Alice]   Skips: 3"), out);
            // Both results are listed under Alice with how long each took, the skip at 00:00.
            assertTrue(out.contains("Alice - " + skipped + " [skipped] in 00:00\n[Alice]     Alice - " + item + " [found] in 00:0"), out);
            server.await("Time is up!");
            // Once time is up, no barrier may remain in the backpack screen listing.
            assertFalse(server.run("Alice /backpack").contains("barrier"));
        }
    }

    @Test
    void skipItemDrawsAnotherItemUntilNoSkipsAreLeft() throws Exception {
        // The pool holds only stone and dirt and the team has two skips, so each skip must swap to
        // the other item and back.
        try (ServerProcess server = ServerProcess.start(dir, poolOf("\"maxSkips\": 2,", "stone", "dirt"))) {
            // Alice shift-clicks slot 35 in the backpack screen and Bob uses slot 8 twice; the
            // team shares one count of two skips, so the log shows 1 left and then 0 left.
            String out = server.run("join Alice", "join Bob", "Alice /team join 1", "Bob /team join 1", "/fadmin start",
                    "Alice /backpack", "Alice click 35 shift", "Alice close", "Bob use 8", "Bob use 8 block");
            String first = find(out, "must find: (.+)");
            String second = find(out, "used a skip! " + first + " -> (.+) \\(1 left\\)");
            assertNotEquals(first, second);
            assertTrue(out.contains("used a skip! " + second + " -> " + first + " (0 left)"), out);
            // With no skips left, the skip is refused and the current item stays the first one
            // drawn.
            out = server.run("Alice /backpack", "Alice click 0 shift", "Alice close", "Alice use 0", "Alice /team info");
            assertTrue(out.contains("[Alice] [FIB] No skips left!\n"), out);
            assertTrue(out.contains("Skips: 0") && out.contains("Current item: " + first), out);
            // Bob leaves, giveskipped is turned on, and restart begins a fresh round: the skipped
            // item must land in slot 27 and one use leaves 1 of 2 skips.
            out = server.run("Bob /team leave", "/fadmin giveskipped", "/fadmin restart", "Alice use 8", "Alice /backpack");
            String given = find(out, "must find: (.+)");
            assertTrue(out.contains("used a skip! " + given + " -> "), out);
            assertTrue(out.contains("  slot 27: 1 minecraft:" + id(given) + " '" + given + "'\n"), out);
            assertTrue(out.contains("  slot 35: 1 minecraft:barrier 'Skip (1 left)'"), out);
        }
    }

    @Test
    void stopEndsTheRoundAndRestartClearsScores() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            String out = server.run("join Alice", "Alice /team join 1", "/fadmin start");
            // Giving Alice her current item completes it and scores a point.
            server.send("Alice give " + id(find(out, "must find: (.+)")));
            server.await("(Score: 1)");
            server.run("Alice /backpack", "Alice click 35", "Alice click 28", "Alice close");
            out = server.run("/fadmin stop", "Alice /backpack", "Alice close");
            // After stop the skip item (a barrier) is no longer listed.
            assertTrue(out.contains("[Alice] [FIB] Game stopped.") && !out.contains("barrier"), out);
            out = server.run("/fadmin restart", "Alice /team info");
            // restart clears scores and past results, so no Last challenges section is printed.
            assertTrue(out.contains("START!") && out.contains("Score: 0") && !out.contains("Last challenges"), out);
        }
    }

    @Test
    void revealShowsOneMoreTeamEveryFourSeconds() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            // Reveal is refused first with no results and then while the game runs.
            assertTrue(server.run("/fadmin reveal").contains("[Server] No teams have any results yet."));
            String out = server.run("join Alice", "join Bob", "join Carl", "Alice /team join 1", "Bob /team join 2",
                    "Carl /team join 3", "/fadmin start");
            server.send("Bob give " + id(find(out, "Team 2 must find: (.+)")));
            server.await("(Score: 1)");
            assertTrue(server.run("/fadmin reveal").contains("Stop the game first before revealing!"));
            out = server.run("/fadmin stop", "/fadmin reveal");
            // Reveal starts with last place alone: #3 in slot 48 at once, #2 in slot 49 more than
            // three seconds later while #3 stays, then #1 as a nether star in slot 50, shown to
            // every player.
            assertTrue(out.contains("[Carl]   slot 48: 1 minecraft:paper '#3 Team 3 - 0 points'"), out);
            long start = System.nanoTime();
            out = server.await("[Carl]   slot 49: 1 minecraft:paper '#2 Team 1 - 0 points'");
            assertTrue(System.nanoTime() - start > 3_000_000_000L && out.contains("slot 48: 1 minecraft:paper '#3 Team 3"), out);
            out = server.await("[Carl]   slot 50: 1 minecraft:nether_star '#1 Team 2 - 1 points'");
            assertTrue(out.contains("[Alice]   slot 50: 1 minecraft:nether_star"), out);
        }
    }

    @Test
    void overviewListsTeamsAndOpensTheFullBoard() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            // Both teams have 0 points, so team 1 ranks first by its lower id and holds slot 49.
            String out = server.run("join Alice", "join Bob", "Alice /team join 1", "Bob /team join 2", "Alice /force overview");
            assertTrue(out.contains("[Alice]   Team 1 - 1 member(s), 0 points\n[Alice]   Team 2 - 1 member(s), 0 points"), out);
            assertTrue(out.contains("slot 48: 1 minecraft:paper '#2 Team 2 - 0 points'"), out);
            assertTrue(out.contains("slot 49: 1 minecraft:nether_star '#1 Team 1 - 0 points'"), out);
        }
    }

    @Test
    void backpackIsSharedSavedAndRefused() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            // Shift-clicking slot 27 of the backpack screen must move Alice's five logs into slot
            // 0, where her teammate Bob also sees them; Carl has no team and is refused.
            String out = server.run("join Alice", "join Bob", "join Carl", "join Op op", "Alice /team join 1", "Bob /team join 1",
                    "Alice give oak_log 5", "Alice /backpack", "Alice click 27 shift");
            assertTrue(out.contains("[Alice] screen: Team Backpack (Team 1)"), out);
            out = server.run("Alice close", "Bob /force backpack", "Carl /backpack");
            assertTrue(out.contains("[Alice]   slot 0: 5 minecraft:oak_log 'Oak Log'"), out);
            assertTrue(out.contains("[Bob]   slot 0: 5 minecraft:oak_log 'Oak Log'"), out);
            assertTrue(out.contains("[Carl] You are not in a team! Use /team to list teams."), out);
            // Op turns the backpack off with settings slot 14, which refuses /backpack; after a
            // restart Op turns it back on and the saved logs are still there.
            out = server.run("Bob close", "Op /fadmin settings", "Op click 14", "Op close", "Alice /backpack");
            assertTrue(out.contains("[Alice] Backpack is disabled."), out);
            server.stop();
        }
        try (ServerProcess server = ServerProcess.start(dir)) {
            String out = server.run("join Op op", "join Alice", "Op /fadmin settings", "Op click 14", "Alice /backpack");
            assertTrue(out.contains("[Alice]   slot 0: 5 minecraft:oak_log 'Oak Log'"), out);
        }
    }

    @Test
    void lobbyStopsWalkingAndBlockBreaking() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            // Before the game, Alice cannot break blocks and her velocity is reset to zero; Op,
            // and Carl who has no team, may break blocks.
            String out = server.run("join Alice", "join Op op", "join Carl", "Alice /team join 1", "Op /team join 1",
                    "Alice walk 0.3 0.2", "Op walk 0.3 0.2", "Alice hit", "Op hit", "Carl hit");
            assertTrue(out.contains("[Alice] the block may not be broken\n[Op] the block may be broken\n[Carl] the block may be broken"), out);
            server.await("[Alice] velocity set to 0.0 0.0 0.0");
            out = server.run("/fadmin start", "Alice walk 0.3 0.2", "Alice hit");
            // Output is gathered until the timer shows 04:58, so the check spans two seconds of
            // play in which neither restriction may apply.
            out += server.await("  |  04:58  |");
            assertFalse(out.contains("velocity"), out);
            assertTrue(out.contains("[Alice] the block may be broken\n"), out);
        }
    }

    @Test
    void joiningAndRespawningPlayersGetOneSkipItem() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            server.run("join Alice", "join Bob", "Alice /team join 1", "Bob /team join 2");
            server.stop();
        }
        // Teams are loaded from the previous process. Bob joins after the start and must get the
        // skip item in slot 35, and Alice's respawn must leave exactly one barrier, not a second.
        try (ServerProcess server = ServerProcess.start(dir)) {
            String out = server.run("join Alice", "/fadmin start", "join Bob", "Bob /backpack", "Bob close", "Alice respawn",
                    "Alice /backpack");
            assertTrue(out.contains("[Bob]   slot 35: 1 minecraft:barrier 'Skip (3 left)'"), out);
            assertEquals(1, out.substring(out.indexOf("[Alice] respawned")).split("barrier").length - 1, out);
        }
    }

    @Test
    void serverStopEndsTheRoundAndSavesTeams() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            // Stopping the server must end the round and save the backpack with the stone moved
            // into it.
            server.run("join Alice", "Alice /team join 1", "/fadmin start", "Alice give stone 3", "Alice /backpack",
                    "Alice click 27 shift");
            assertTrue(server.stop().contains("[Alice] [FIB] Game stopped."));
        }
        assertTrue(Files.readString(dir.resolve("config/raldalin-teams.json")).contains("\"id\": \"minecraft:stone\""));
    }

    @Test
    void rankingIsBroadcastInChat() throws Exception {
        try (ServerProcess server = ServerProcess.start(dir)) {
            // Ranking needs teams and is refused to non-operators; it reaches every player, #1
            // listed above #2.
            assertTrue(server.run("/fadmin ranking").contains("No teams to reveal."));
            String out = server.run("join Alice", "join Bob", "Alice /team join 1", "Bob /team join 2", "/fadmin start");
            server.send("Bob give " + id(find(out, "Team 2 must find: (.+)")));
            server.await("(Score: 1)");
            out = server.run("Alice /fadmin ranking", "join Op op", "Op /fadmin ranking");
            assertTrue(out.contains("[Alice] Unknown or incomplete command"), out);
            assertTrue(out.indexOf("[Op] #1 Team 2 - 1 points") < out.indexOf("[Op] #2 Team 1 - 0 points"), out);
            assertTrue(out.contains("[Alice] #2 Team 1 - 0 points"), out);
        }
    }
}
