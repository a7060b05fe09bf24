/*
 * Checks the mod's rules directly on its classes, with no server loop: the item pool, config
 * loading and saving, ranking and the reveal board, team persistence, and drawing a new item after
 * a skip or a completion. Each test gets its own temporary directory set as the Fabric game
 * directory. GameConfig and TeamManager therefore read and write config/raldalin.json and
 * config/raldalin-teams.json there, and no test sees another's files. Items are looked up by id in
 * class_7923.field_41178 once class_1802 is initialised. teamWithResults sets up scores and ranks
 * without playing a round.
 */
package com.raldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldalin.server.game.ChallengeResult;
import com.raldalin.server.game.GameConfig;
import com.raldalin.server.game.GameManager;
import com.raldalin.server.game.ItemPool;
import com.raldalin.server.gui.RevealMenu;
import com.raldalin.server.team.FibTeam;
import com.raldalin.server.team.TeamManager;

import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_12086;
import net.minecraft.class_12094;
import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, on the mod's own classes. */
class GameRulesTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void registerItems() throws Exception {
        // Runs class_1802's static initialiser before any test, since the tests read both its
        // fields and the registry.
        MethodHandles.lookup().ensureInitialized(class_1802.class);
    }

    @BeforeEach
    void gameDirectory() {
        // Set before every test, so each GameConfig and TeamManager built in that test uses that
        // test's temporary directory.
        System.setProperty(FabricLoader.GAME_DIR_PROPERTY, dir.toString());
    }

    private void writeConfig(String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/raldalin.json"), json);
    }

    private static class_1792 item(String path) {
        // Throws when the id is not registered, so a missing item fails the test at lookup instead
        // of matching nothing.
        return class_7923.field_41178.method_17966(class_2960.method_60655("minecraft", path)).orElseThrow();
    }

    /**
     * Creates team id, adds one random member and records found + skipped results, all with the
     * same item and name. The last argument turns true from index found on: found 2, skipped 3
     * gives indices 0 and 1 found and 2 to 4 skipped.
     */
    private static FibTeam teamWithResults(TeamManager teams, int id, int found, int skipped) {
        FibTeam team = teams.createTeam(id);
        teams.joinTeam(UUID.randomUUID(), id);
        for (int i = 0; i < found + skipped; i++) {
            team.addResult(new ChallengeResult(class_1802.field_8407, "Alice", i, i >= found));
        }
        return team;
    }

    @Nested
    class Pool {
        @Test
        void leavesOutFixedExclusionsBlacklistAndTechnicalNames() {
            ItemPool itemPool = new ItemPool(new GameConfig());
            // Each draw excludes what was drawn, so the draws end, by the fallback, once the pool is used up.
            Set<class_1792> pool = new HashSet<>();
            // add returns false once drawSingle hands back an item already in the set, which ends
            // the loop; the size check catches a pool that grows past size().
            while (pool.add(itemPool.drawSingle(pool).method_7909())) {
                assertTrue(pool.size() <= itemPool.size());
            }
            assertEquals(itemPool.size(), pool.size());
            // These items must stay in the pool, while each listed id must be left out.
            assertTrue(pool.containsAll(List.of(item("stone"), item("oak_log"), class_1802.field_8137)));
            for (String path : List.of("air", "barrier", "debug_stick", "spawner", "vault", "command_block_minecart",
                    "zombie_spawn_egg", "infested_stone", "potted_poppy", "farmland")) {
                assertFalse(pool.contains(item(path)), path);
            }
        }

        @Test
        void blacklistComesFromTheFileAlone() throws Exception {
            // The invalid id must be ignored without spoiling the rest of the list. Spawner being
            // allowed shows the file's list replaces the default blacklist, and the missing
            // challengeSeconds stays at 300.
            writeConfig("{\"blacklist\": [\"minecraft:stone\", \"Not An Id!\"]}");
            GameConfig config = new GameConfig();
            assertTrue(config.isBlacklisted(item("stone")));
            assertFalse(config.isBlacklisted(item("spawner")));
            assertEquals(300, config.challengeSeconds);
        }
    }

    @Nested
    class Config {
        @Test
        void missingKeysKeepDefaultsAndSaveWritesEveryValue() throws Exception {
            // Only two keys are written, so challengeSeconds and enableBackpack must come from the
            // defaults.
            writeConfig("{\"maxSkips\": 7, \"teamLock\": true}");
            GameConfig config = new GameConfig();
            assertEquals(300, config.challengeSeconds);
            assertEquals(7, config.maxSkips);
            assertTrue(config.teamLock && config.enableBackpack);
            config.challengeSeconds = 330;
            config.giveSkippedItem = true;
            // teamLock was read from the file and never changed here, so finding it after a reload
            // shows that save writes every value.
            config.save();
            GameConfig loaded = new GameConfig();
            assertEquals(330, loaded.challengeSeconds);
            // 330 seconds formats as 5 minutes and 30 seconds.
            assertEquals("5m 30s", loaded.formatDuration());
            assertTrue(loaded.giveSkippedItem && loaded.teamLock);
        }

        @Test
        void brokenFileFallsBackToTheDefaultBlacklist() throws Exception {
            // A mistyped maxSkips makes the blacklist fall back to the default list, with spawner
            // in and stone out, yet the valid challengeSeconds from the same file is still read.
            writeConfig("{\"challengeSeconds\": 100, \"maxSkips\": \"many\", \"blacklist\": [\"minecraft:stone\"]}");
            GameConfig config = new GameConfig();
            assertEquals(100, config.challengeSeconds);
            assertTrue(config.isBlacklisted(item("spawner")));
            assertFalse(config.isBlacklisted(item("stone")));
            // JSON that cannot be parsed also leaves the default blacklist in place.
            writeConfig("{not json");
            assertTrue(new GameConfig().isBlacklisted(item("barrier")));
        }
    }

    @Nested
    class Ranking {
        @Test
        void scoreCountsOnlyFoundItems() {
            // Two found and three skipped gives a score of 2, since skips add nothing.
            assertEquals(2, teamWithResults(new TeamManager(), 1, 2, 3).getScore());
        }

        @Test
        void ranksByScoreThenLowerIdAndRevealsTheOtherWay() {
            TeamManager teams = new TeamManager();
            FibTeam first = teamWithResults(teams, 3, 2, 0);
            FibTeam second = teamWithResults(teams, 1, 1, 1);
            FibTeam third = teamWithResults(teams, 2, 1, 0);
            MinecraftServer server = new MinecraftServer();
            // The viewer is added to the server's player list before the ranking is shown.
            class_3222 viewer = new class_3222(server, server.getOverworld(), UUID.randomUUID(), "Viewer", new class_12086(class_12094.field_63196));
            server.method_3760().method_14571().add(viewer);
            GameManager game = new GameManager(server, teams);
            game.showRanking(viewer.method_5671(viewer.method_51469()));
            assertEquals(List.of(1, 2, 3), List.of(first.getFinalRank(), second.getFinalRank(), third.getFinalRank()));
            game.openRevealOverview(viewer);
            // The overview lists the ranking in reverse from the left: slots 48, 49 and 50 hold
            // #3, #2 and #1, with the winner as a nether star. Formatting codes are stripped
            // before comparing.
            assertEquals("1 minecraft:paper '#3 Team 2 - 1 points'", viewer.field_7512.getSlotStack(48).toString().replaceAll("§.", ""));
            assertEquals("1 minecraft:paper '#2 Team 1 - 1 points'", viewer.field_7512.getSlotStack(49).toString().replaceAll("§.", ""));
            assertEquals("1 minecraft:nether_star '#1 Team 3 - 2 points'", viewer.field_7512.getSlotStack(50).toString().replaceAll("§.", ""));
        }

        @Test
        void revealBoardFillsRowsFromTheBottomCentred() {
            TeamManager teams = new TeamManager();
            List<FibTeam> eleven = new java.util.ArrayList<>();
            for (int id = 1; id <= 11; id++) {
                eleven.add(teamWithResults(teams, id, 0, 0));
            }
            // With eleven teams, the bottom row from slot 45 to 53 holds #11 down to #3, and the
            // row above starts with #2 at slot 36 next to a blank-named item at 37.
            class_1277 board = RevealMenu.createInventory(eleven, 10);
            assertTrue(board.method_5438(45).method_7964().getString().startsWith("§e#11 "));
            assertTrue(board.method_5438(53).method_7964().getString().startsWith("§e#3 "));
            assertTrue(board.method_5438(36).method_7964().getString().startsWith("§e#2 "));
            assertEquals(" ", board.method_5438(37).method_7964().getString());
            assertTrue(board.method_5438(36).method_31574(class_1802.field_8407));
            // With two teams, slot 49 must hold field_8137 and slot 48 field_8407.
            class_1277 two = RevealMenu.createInventory(eleven.subList(0, 2), 5);
            assertTrue(two.method_5438(49).method_31574(class_1802.field_8137));
            assertTrue(two.method_5438(48).method_31574(class_1802.field_8407));
        }
    }

    @Nested
    class Teams {
        @Test
        void membersAndBackpackSurviveSaveAndLoad() throws Exception {
            UUID alice = UUID.randomUUID();
            TeamManager teams = new TeamManager();
            teams.joinTeam(alice, 4);
            // joinTeam alone creates team 4, so getTeam finds it; slot 3 of its backpack gets five
            // oak logs.
            teams.getTeam(4).orElseThrow().getBackpack().method_5447(3, new class_1799(item("oak_log"), 5));
            teams.save();
            String saved = Files.readString(dir.resolve("config/raldalin-teams.json"));
            // Puts two bad entries at the front of the saved backpack list, one at slot 99 and one
            // with an unknown id. Loading must drop both and still restore slot 3, so slot 5 stays
            // empty.
            Files.writeString(dir.resolve("config/raldalin-teams.json"), saved.replace("\"backpack\": [",
                    "\"backpack\": [{\"slot\": 99, \"id\": \"minecraft:stone\", \"count\": 1},"
                            + " {\"slot\": 5, \"id\": \"minecraft:no_such_item\", \"count\": 1},"));
            // A fresh TeamManager reads the file when built and must place alice back in team 4.
            FibTeam loaded = new TeamManager().getTeamOf(alice).orElseThrow();
            assertEquals(4, loaded.getId());
            assertEquals("5 minecraft:oak_log 'Oak Log'", loaded.getBackpack().method_5438(3).toString());
            assertTrue(loaded.getBackpack().method_5438(5).method_7960());
        }
    }

    @Nested
    class NextItem {
        @Test
        void skipAndCompletionNeverHandBackTheSameItem() throws Exception {
            // Blacklists every registered id except stone and dirt, so the pool holds two items
            // and a new draw that avoids the current one has a single choice.
            StringBuilder blacklist = new StringBuilder();
            for (class_1792 each : class_7923.field_41178) {
                String id = class_7923.field_41178.method_10221(each).toString();
                if (!id.equals("minecraft:stone") && !id.equals("minecraft:dirt")) {
                    blacklist.append(blacklist.length() == 0 ? "" : ",").append('"').append(id).append('"');
                }
            }
            writeConfig("{\"maxSkips\": 20, \"blacklist\": [" + blacklist + "]}");
            TeamManager teams = new TeamManager();
            MinecraftServer server = new MinecraftServer();
            class_3222 alice = new class_3222(server, server.getOverworld(), UUID.randomUUID(), "Alice", new class_12086(class_12094.field_63196));
            server.method_3760().method_14571().add(alice);
            teams.joinTeam(alice.method_5667(), 1);
            GameManager game = new GameManager(server, teams);
            // startGame(null) must report success and give team 1 its first item.
            assertTrue(game.startGame(null));
            FibTeam team = teams.getTeam(1).orElseThrow();
            // Six skips fit within the 20 allowed, and each one must switch to the other item.
            for (int round = 0; round < 6; round++) {
                class_1792 before = team.getCurrentChallenge().method_7909();
                assertTrue(game.useSkip(alice));
                assertNotEquals(before, team.getCurrentChallenge().method_7909());
            }
            for (int round = 1; round <= 6; round++) {
                class_1792 before = team.getCurrentChallenge().method_7909();
                // Putting the current item in slot 0 of alice's inventory and ticking once must
                // count it as found, raise the score by one and draw the other item.
                alice.method_31548().method_5447(0, new class_1799(before));
                game.tick();
                assertEquals(round, team.getScore());
                assertNotEquals(before, team.getCurrentChallenge().method_7909());
            }
        }
    }
}
