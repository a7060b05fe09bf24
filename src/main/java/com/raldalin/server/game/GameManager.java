/*
 * Drives a timed item-collection round for the active teams. startGame gives each team a challenge
 * item; each call to tick counts ticksLeft down (20 per second), scans team members' inventories,
 * and calls endRound when time runs out. Items currently assigned are tracked in activeItems and
 * passed to every draw, and a replacement is always drawn before the old item is released. A named
 * skip item in a fixed slot reflects each team's remaining skips and is rebuilt whenever that
 * count changes. Outside RUNNING, tick advances a staged reveal that opens a results menu for
 * everyone, adding one team every 80 ticks.
 */
package com.raldalin.server.game;

import com.raldalin.server.gui.RevealMenu;
import com.raldalin.server.team.FibTeam;
import com.raldalin.server.team.TeamManager;
import com.raldalin.server.util.ChatUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_12086;
import net.minecraft.class_12094;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class GameManager {

    /**
     * Slot index where giveSkipItem places the skip item. Removal and detection find it by type
     * and name instead, so it still works after the player moves it.
     */
    private static final int SKIP_SLOT = 8;
    private static final String SKIP_NAME = "§cSkip / Joker §7(Right-click)";

    private final MinecraftServer server;
    private final TeamManager teamManager;
    private final GameConfig config;
    private final ItemPool itemPool;

    /**
     * Items currently assigned to some team; it is given to drawSingle on every draw and updated
     * whenever a team's challenge changes.
     */
    private final Set<class_1792> activeItems = new HashSet<>();
    /**
     * Armor stands keyed by player UUID; removeAllDisplays discards each one and empties the map.
     */
    private final Map<UUID, class_1531> headDisplays = new HashMap<>();

    private GameState state = GameState.LOBBY;
    /**
     * Remaining round time in ticks, set to challengeSeconds * 20 by startGame and decremented
     * once per RUNNING tick.
     */
    private int ticksLeft;

    /**
     * An empty list means no reveal is in progress, and tickReveal then does nothing.
     */
    private List<FibTeam> revealOrder = List.of();
    private int revealTicksLeft;
    private int revealedTeams;

    public GameManager(MinecraftServer server, TeamManager teamManager) {
        this.server = server;
        this.teamManager = teamManager;
        this.config = new GameConfig();
        this.itemPool = new ItemPool(config);
    }

    public GameState getState() {
        return state;
    }

    public GameConfig getConfig() {
        return config;
    }

    public int getSecondsLeft() {
        // Integer division truncates toward zero, so 119 ticks reads as 5 seconds; the max keeps
        // the result from going negative.
        return Math.max(0, ticksLeft / 20);
    }

    public boolean isRunning() {
        return state == GameState.RUNNING;
    }

    public boolean isLobby() {
        return state == GameState.LOBBY;
    }

    /**
     * Returns false and changes nothing when no team is active. Otherwise it resets the timer, the
     * item pool and each team's round before announcing anything.
     */
    public boolean startGame(class_2168 source) {
        List<FibTeam> activeTeams = teamManager.getActiveTeams();

        if (activeTeams.isEmpty()) {
            sendFailure(source, "§cNo active FIB teams with players. Use §e/fadmin team create§c and §e/fadmin team add <id> <player>§c.");
            return false;
        }

        if (config.createGameWorldOnStart) {
            createGameWorldNotice(source);
        }

        state = GameState.RUNNING;
        // For example, a challengeSeconds of 300 becomes 6000 ticks.
        ticksLeft = config.challengeSeconds * 20;
        activeItems.clear();
        // activeItems is cleared before the rebuild, so the first team draws from the full pool.
        itemPool.rebuild();

        for (FibTeam team : activeTeams) {
            team.resetRound(config.maxSkips);

            class_1799 challenge = itemPool.drawSingle(activeItems);

            team.setCurrentChallenge(challenge);
            // Each drawn item is recorded before the next team draws, so later teams in this loop
            // see it as in use.
            activeItems.add(challenge.method_7909());
        }

        broadcast(ChatUtil.header("§aForce Item Battle §7- §aSTART!"));
        broadcast(ChatUtil.prefix("§7Duration: §e" + config.formatDuration() + " §7| Skips per team: §e" + config.maxSkips));

        for (FibTeam team : activeTeams) {
            broadcastTeam(
                    team,
                    ChatUtil.prefix(team.getColoredName() + " §7must find: §f" + ChatUtil.itemName(team.getCurrentChallenge()))
            );
        }

        // Skip items are handed out after resetRound, because giveSkipItem reads each team's skip
        // count and gives nothing when it is zero.
        for (class_3222 player : getActivePlayers()) {
            giveSkipItem(player);
        }

        updateChallengeDisplays();

        return true;
    }

    /**
     * Works from both RUNNING and ENDED. Team results are left as they are; only restartGame
     * resets them.
     */
    public void stopGame(class_2168 source) {
        if (state == GameState.LOBBY) {
            return;
        }

        state = GameState.LOBBY;
        ticksLeft = 0;

        // All online players are cleaned, not just team members, so players who left a team lose
        // their skip item too.
        for (class_3222 player : server.method_3760().method_14571()) {
            removeSkipItem(player);
        }

        removeAllDisplays();

        broadcast(ChatUtil.prefix("§cGame stopped."));
    }

    /**
     * Stopping first removes skip items and displays before results are reset. If no team is
     * active, startGame fails and the state stays LOBBY.
     */
    public void restartGame(class_2168 source) {
        stopGame(source);
        teamManager.resetTeamResults();
        activeItems.clear();
        startGame(source);
    }

    /**
     * In LOBBY the tick freezes players, syncs scoreboard teams and advances any reveal. In ENDED
     * it only advances the reveal.
     */
    public void tick() {
        if (state == GameState.LOBBY) {
            freezeLobbyPlayers();
            updateScoreboardTeams();
            tickReveal();
            return;
        }

        if (state != GameState.RUNNING) {
            tickReveal();
            return;
        }

        ticksLeft--;

        // Both flags are derived from the already-decremented counter: starting at 6000, the first
        // tick sees 5999, and 5980 is the first whole second.
        boolean everySecond = ticksLeft % 20 == 0;
        boolean updateDisplays = ticksLeft % 10 == 0;

        // The action bar is sent every tick, and a second time when everySecond is true.
        for (class_3222 player : getActivePlayers()) {
            sendActionBar(player);

            if (everySecond) {
                sendActionBar(player);
            }
        }

        if (updateDisplays) {
            updateChallengeDisplays();
            updateScoreboardTeams();
        }

        // The timeout is checked before the inventory scan, so an item picked up on the final tick
        // does not count.
        if (ticksLeft <= 0) {
            endRound();
            return;
        }

        for (FibTeam team : teamManager.getActiveTeams()) {
            // Only teams with a challenge are scanned. At most one completion per team happens
            // each tick, because completeChallenge draws a new item.
            class_3222 finder = team.hasChallenge() ? findPlayerWithItem(team) : null;

            if (finder != null) {
                completeChallenge(team, finder);
            }
        }
    }

    public boolean useSkip(class_3222 player) {
        Optional<FibTeam> optionalTeam = teamManager.getTeamOf(player);

        if (optionalTeam.isEmpty()) {
            player.method_64398(ChatUtil.prefix("§cYou are not in a FIB team!"));
            return false;
        }

        FibTeam team = optionalTeam.get();

        if (!team.hasChallenge()) {
            player.method_64398(ChatUtil.prefix("§cNo active challenge!"));
            return false;
        }

        // The team's own useSkip refuses when no skips remain; nothing has been recorded or drawn
        // at this point.
        if (!team.useSkip()) {
            player.method_64398(ChatUtil.prefix("§cNo skips left!"));
            return false;
        }

        String oldItem = ChatUtil.itemName(team.getCurrentChallenge());

        // When enabled, one copy of the skipped item goes to the first online member, if any.
        if (config.giveSkippedItem) {
            giveItemToTeam(team, team.getCurrentChallenge());
        }

        // Recorded with skipped = true and the finder field set to the player who used the skip.
        team.addResult(new ChallengeResult(
                team.getCurrentChallenge().method_7909(),
                player.method_5477().getString(),
                getElapsedSeconds(),
                true
        ));

        // The next item is drawn while the old one is still active, so a skip never hands back the
        // item it skipped; the old item is freed afterwards.
        class_1799 next = itemPool.drawSingle(activeItems);

        activeItems.remove(team.getCurrentChallenge().method_7909());
        team.setCurrentChallenge(next);
        activeItems.add(next.method_7909());

        broadcastTeam(
                team,
                ChatUtil.prefix(team.getColoredName() + " §6used a skip! §7" + oldItem + " §7-> §f" + ChatUtil.itemName(next) + " §7(§e" + team.getSkipsLeft() + "§7 left)")
        );

        // Rebuilds every online member's skip item to show the new count; at zero skips it is
        // removed instead.
        updateSkipItems(team);

        return true;
    }

    public void onPlayerJoin(class_3222 player) {
        if (teamManager.getTeamOf(player).isPresent()) {
            giveSkipItem(player);
        }
    }

    /**
     * Both player instances are cleared, so no skip item survives on either copy before a fresh
     * one is issued.
     */
    public void onPlayerRespawn(class_3222 oldPlayer, class_3222 newPlayer) {
        removeSkipItemsFromInventory(oldPlayer);
        removeSkipItemsFromInventory(newPlayer);

        if (teamManager.getTeamOf(newPlayer).isPresent()) {
            giveSkipItem(newPlayer);
        }
    }

    /**
     * Assigns final ranks 1..n best first: ties in score go to the lower team id.
     */
    public void showRanking(class_2168 source) {
        List<FibTeam> ranked = getRankedTeams();

        if (ranked.isEmpty()) {
            source.method_9226(() -> ChatUtil.prefix("No teams to reveal."), false);
            return;
        }

        broadcast(ChatUtil.header("§6Force Item Battle Results"));

        for (int i = 0; i < ranked.size(); i++) {
            FibTeam team = ranked.get(i);

            team.setFinalRank(i + 1);

            broadcast(class_2561.method_43470("§e#" + (i + 1) + " §r" + team.getColoredName() + " §7- §f" + team.getScore() + " §7points"));
        }
    }

    public void startReveal() {
        List<FibTeam> rankedBestFirst = getRankedTeams();

        if (rankedBestFirst.isEmpty()) {
            broadcast(class_2561.method_43470("§cNo teams have any results yet."));
            return;
        }

        // Copied into a new ArrayList because getRankedTeams' order is re-sorted here into the
        // reverse.
        revealOrder = new ArrayList<>(rankedBestFirst);

        // Worst first: ascending score, ties by higher id first, which is exactly the reverse of
        // getRankedTeams. Example: A(id 1, 5 points), B(id 2, 5), C(id 3, 2) rank A, B, C and
        // reveal C, B, A.
        revealOrder.sort(
                Comparator.comparingInt(FibTeam::getScore)
                        .thenComparing(Comparator.comparingInt(FibTeam::getId).reversed())
        );

        revealedTeams = 0;
        // Set to 1 so the tickReveal call below counts it down to zero and shows the first team
        // immediately.
        revealTicksLeft = 1;

        tickReveal();
    }

    /**
     * Opens the full worst-to-best menu for one player at once, without the staged timing; with no
     * teams the menu is built from an empty list.
     */
    public void openRevealOverview(class_3222 player) {
        List<FibTeam> rankedBestFirst = getRankedTeams();
        List<FibTeam> worstToBest = new ArrayList<>(rankedBestFirst);

        worstToBest.sort(
                Comparator.comparingInt(FibTeam::getScore)
                        .thenComparing(Comparator.comparingInt(FibTeam::getId).reversed())
        );

        RevealMenu.open(player, RevealMenu.createInventory(worstToBest, worstToBest.size()));
    }

    public boolean canBreakBlocks(class_3222 player) {
        // Team members may break blocks only while the round runs. Admins and players without a
        // team are never restricted.
        return isRunning() || isAdmin(player) || teamManager.getTeamOf(player).isEmpty();
    }

    public boolean isSkipItem(class_1799 stack) {
        if (!stack.method_31574(class_1802.field_8077)) {
            return false;
        }

        // A skip item is recognised by type plus a name component containing "Skip", which matches
        // the name giveSkipItem sets.
        class_2561 name = stack.method_58694(class_9334.field_49631);

        return name != null && name.getString().contains("Skip");
    }

    public void giveSkipItem(class_3222 player) {
        // Old copies are removed first, so a player holds at most one skip item. When the team has
        // no skips left, the player ends up with none.
        removeSkipItemsFromInventory(player);

        int left = teamManager.getTeamOf(player)
                .map(FibTeam::getSkipsLeft)
                .orElse(0);

        if (left <= 0) {
            return;
        }

        class_1799 skip = new class_1799(class_1802.field_8077);

        skip.method_57379(
                class_9334.field_49631,
                class_2561.method_43470("§c§lSkip §7(§e" + left + " §7left)")
        );

        // Overwrites whatever is already in that slot.
        player.method_31548().method_5447(SKIP_SLOT, skip);

        syncInventory(player);
    }

    public void removeSkipItem(class_3222 player) {
        // Every slot is cleared, not only hotbar slot 8, since the player may have moved the skip
        // item.
        removeSkipItemsFromInventory(player);
    }

    private void removeSkipItemsFromInventory(class_3222 player) {
        class_1661 inventory = player.method_31548();

        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            if (isSkipItem(inventory.method_5438(slot))) {
                inventory.method_5447(slot, class_1799.field_8037);
            }
        }

        syncInventory(player);
    }

    /**
     * Members who are offline are skipped, so the list may be shorter than the team or empty.
     */
    public List<class_3222> getOnlineMembersOf(FibTeam team) {
        List<class_3222> players = new ArrayList<>();

        for (UUID uuid : team.getMembers()) {
            class_3222 player = server.method_3760().method_14602(uuid);

            if (player != null) {
                players.add(player);
            }
        }

        return players;
    }

    private class_3222 findPlayerWithItem(FibTeam team) {
        class_1792 required = team.getCurrentChallenge().method_7909();

        for (class_3222 player : getOnlineMembersOf(team)) {
            class_1661 inventory = player.method_31548();

            for (int slot = 0; slot < inventory.method_5439(); slot++) {
                class_1799 stack = inventory.method_5438(slot);

                // The skip item is excluded, so a challenge of the same item type is not met by
                // the skip item itself.
                if (!stack.method_7960() && stack.method_31574(required) && !isSkipItem(stack)) {
                    return player;
                }
            }
        }

        return null;
    }

    private void giveItemToTeam(FibTeam team, class_1799 stack) {
        List<class_3222> players = getOnlineMembersOf(team);

        if (!players.isEmpty()) {
            // Only the first online member receives the single copy; with nobody online nothing is
            // given.
            players.get(0).method_7270(stack.method_46651(1));
        }
    }

    private void createGameWorldNotice(class_2168 source) {
        String message = "§ecreateGameWorldOnStart is enabled, but Fabric cannot safely create a full new playable world at runtime without a dimension/datapack setup. Using the current world.";

        if (source != null) {
            source.method_9226(() -> ChatUtil.prefix(message), false);
        } else {
            broadcast(ChatUtil.prefix(message));
        }
    }

    private void completeChallenge(FibTeam team, class_3222 finder) {
        String itemName = ChatUtil.itemName(team.getCurrentChallenge());

        team.addResult(new ChallengeResult(
                team.getCurrentChallenge().method_7909(),
                finder.method_5477().getString(),
                getElapsedSeconds(),
                false
        ));

        // Finding an item refills the team's skips to the configured maximum.
        team.resetSkips(config.maxSkips);

        broadcast(ChatUtil.prefix(team.getColoredName() + " §acollected §f" + itemName + " §aOK §7(Score: §e" + team.getScore() + "§7)"));

        // Drawn before the found item is freed, so the same item can't come straight back.
        class_1799 next = itemPool.drawSingle(activeItems);

        // The found item is released only after the next one is drawn; see the comment above.
        activeItems.remove(team.getCurrentChallenge().method_7909());
        team.setCurrentChallenge(next);
        activeItems.add(next.method_7909());

        broadcastTeam(team, ChatUtil.prefix("§7Next item: §f" + ChatUtil.itemName(next)));

        updateSkipItems(team);
    }

    private void endRound() {
        // ENDED makes tick stop counting down and only advance reveals.
        state = GameState.ENDED;

        for (class_3222 player : server.method_3760().method_14571()) {
            removeSkipItem(player);
        }

        removeAllDisplays();

        List<FibTeam> ranked = getRankedTeams();

        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).setFinalRank(i + 1);
        }

        broadcast(ChatUtil.header("§cTime is up!"));
        broadcast(ChatUtil.prefix("§7Run §e/fadmin reveal §7to show the results."));
    }

    /**
     * Best first: descending score, ties broken by ascending id. A fresh list is returned, so
     * callers may re-sort it.
     */
    private List<FibTeam> getRankedTeams() {
        List<FibTeam> ranked = new ArrayList<>(teamManager.getActiveTeams());

        ranked.sort(
                Comparator.comparingInt(FibTeam::getScore)
                        .reversed()
                        .thenComparingInt(FibTeam::getId)
        );

        return ranked;
    }

    private void tickReveal() {
        if (revealOrder.isEmpty()) {
            return;
        }

        revealTicksLeft--;

        if (revealTicksLeft > 0) {
            return;
        }

        // Each step adds one more team. The min keeps the count within the list size.
        revealedTeams = Math.min(revealedTeams + 1, revealOrder.size());

        // One menu inventory is built per step and opened for every online player.
        class_1277 inventory = RevealMenu.createInventory(revealOrder, revealedTeams);

        for (class_3222 player : server.method_3760().method_14571()) {
            RevealMenu.open(player, inventory);
        }

        // After the last team the order is emptied, which ends the reveal. Otherwise the next team
        // follows 80 ticks later: 3 teams show at 0, 80 and 160 ticks.
        if (revealedTeams >= revealOrder.size()) {
            revealOrder = List.of();
        } else {
            revealTicksLeft = 80;
        }
    }

    private void updateScoreboardTeams() {
        class_2995 scoreboard = server.method_3845();

        // Each FibTeam maps to a scoreboard team named "fib_" plus its id, created on first use,
        // with its colour and an id prefix applied each call.
        for (FibTeam fibTeam : teamManager.getAllTeams()) {
            String name = "fib_" + fibTeam.getId();

            class_268 team = scoreboard.method_1153(name);

            if (team == null) {
                team = scoreboard.method_1171(name);
            }

            team.method_1141(fibTeam.getColor());
            team.method_1138(class_2561.method_43470(fibTeam.getColor() + "[" + fibTeam.getId() + "] "));

            // The item suffix is shown only while running and the team has a challenge; otherwise
            // it is cleared to an empty string.
            String suffix = isRunning() && fibTeam.hasChallenge()
                    ? " §7[" + fibTeam.getCurrentChallenge().method_7964().getString() + "]"
                    : "";

            team.method_1139(class_2561.method_43470(suffix));

            for (UUID uuid : fibTeam.getMembers()) {
                class_3222 player = server.method_3760().method_14602(uuid);

                if (player != null) {
                    String playerName = player.method_5477().getString();
                    class_268 oldTeam = scoreboard.method_1164(playerName);

                    // A player already in another scoreboard team is removed from it before
                    // joining this one.
                    if (oldTeam != null && oldTeam != team) {
                        scoreboard.method_1157(playerName, oldTeam);
                    }

                    scoreboard.method_1172(playerName, team);
                }
            }
        }
    }

    private int getElapsedSeconds() {
        // For example, with 300 configured seconds and 119 left, the elapsed time is 181; the max
        // keeps it at least 0.
        return Math.max(0, config.challengeSeconds - getSecondsLeft());
    }

    private void updateSkipItems(FibTeam team) {
        for (class_3222 player : getOnlineMembersOf(team)) {
            giveSkipItem(player);
        }
    }

    private void updateChallengeDisplays() {
        removeAllDisplays();
    }

    private void updateOrCreateDisplay(class_3222 player, class_1799 item) {
        class_1531 stand = headDisplays.get(player.method_5667());

        if (stand == null || stand.method_31481()) {
            class_3218 world = player.method_51469();

            stand = new class_1531(
                    world,
                    player.method_23317(),
                    player.method_23318() + 3.6D,
                    player.method_23321()
            );

            stand.method_5648(true);
            stand.method_5875(true);
            stand.method_5684(true);
            stand.field_5960 = true;

            world.method_8649(stand);

            headDisplays.put(player.method_5667(), stand);
        }

        stand.method_5814(player.method_23317(), player.method_23318() + 3.6D, player.method_23321());
        stand.method_5673(class_1304.field_6169, item.method_46651(1));
    }

    private void removeAllDisplays() {
        headDisplays.values().forEach(class_1297::method_31472);
        headDisplays.clear();
    }

    private List<class_3222> getActivePlayers() {
        List<class_3222> players = new ArrayList<>();

        for (FibTeam team : teamManager.getActiveTeams()) {
            players.addAll(getOnlineMembersOf(team));
        }

        return players;
    }

    private void sendActionBar(class_3222 player) {
        Optional<FibTeam> optionalTeam = teamManager.getTeamOf(player);

        String text;

        if (optionalTeam.isEmpty()) {
            text = "§7You are not in a FIB team";
        } else {
            FibTeam team = optionalTeam.get();

            String item = team.hasChallenge()
                    ? ChatUtil.itemName(team.getCurrentChallenge())
                    : "none";

            text = "§8[§bFIB§8] §f" + item
                    + "  §8|  §b" + ChatUtil.formatTime(getSecondsLeft())
                    + "  §8|  §c" + team.getSkipsLeft() + " skips";
        }

        player.method_7353(class_2561.method_43470(text), true);
    }

    private void freezeLobbyPlayers() {
        // Only online members of active teams are checked, and admins are exempt.
        for (FibTeam team : teamManager.getActiveTeams()) {
            for (class_3222 player : getOnlineMembersOf(team)) {
                if (isAdmin(player)) {
                    continue;
                }

                // Horizontal velocity above 0.005 in either axis is zeroed, while the vertical
                // component is kept so falling still works.
                if (Math.abs(player.method_18798().field_1352) > 0.005 || Math.abs(player.method_18798().field_1350) > 0.005) {
                    player.method_18800(0.0, player.method_18798().field_1351, 0.0);
                    player.field_64356 = true;
                }
            }
        }
    }

    private void syncInventory(class_3222 player) {
        // Inventory changes are pushed through the player's current handler only when one exists.
        class_1703 handler = player.field_7512;

        if (handler != null) {
            handler.method_7623();
        }
    }

    private void broadcast(class_2561 message) {
        server.method_3760().method_43514(message, false);
    }

    private void broadcastTeam(FibTeam team, class_2561 message) {
        for (class_3222 player : getOnlineMembersOf(team)) {
            player.method_64398(message);
        }
    }

    /**
     * With a null source the failure message is dropped and nothing is shown.
     */
    private static void sendFailure(class_2168 source, String message) {
        if (source != null) {
            source.method_9213(ChatUtil.prefix(message));
        }
    }

    private static boolean isAdmin(class_3222 player) {
        return player.method_75004() instanceof class_12086 leveled
                && leveled.method_75009().method_75028(class_12094.field_63198);
    }
}
