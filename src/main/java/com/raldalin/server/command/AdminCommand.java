/*
 * Registers an administrator-only Brigadier command tree under /fadmin, with /fiba and /fibadmin
 * redirecting to it, and routes each subcommand to a private handler. Handlers fetch the game and
 * team managers from RaldaLinMod on every call and read or change their shared state. Setters and
 * toggles change the GameConfig object in place and then call save, so the in-memory value and the
 * stored value change together. Each handler returns 1 on success and 0 on a refused request, and
 * that int becomes the command's Brigadier result.
 */
package com.raldalin.server.command;

import com.raldalin.server.RaldaLinMod;
import com.raldalin.server.game.GameConfig;
import com.raldalin.server.game.GameManager;
import com.raldalin.server.game.GameState;
import com.raldalin.server.gui.SettingsMenu;
import com.raldalin.server.team.FibTeam;
import com.raldalin.server.team.TeamManager;
import com.raldalin.server.util.ChatUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.class_12086;
import net.minecraft.class_12094;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * /fadmin (aliases: /fiba, /fibadmin) - admin controls.
 *
 * /fadmin settings opens a GUI when used by a player (with a chat fallback for console).
 */
public final class AdminCommand {
    /**
     * Holds only static members, and the private constructor prevents instances.
     */
    private AdminCommand() {}

    /**
     * Builds the whole tree once per dispatcher. Integer arguments are range-checked by Brigadier
     * before any handler runs, so /fadmin time 5 fails to parse and setTime only sees 10 to 86400.
     * team add accepts both argument orders: /fadmin team add 3 <player> and /fadmin team add
     * <player> 3 both reach addPlayer(source, 3, player). team remove with only a player goes to
     * the overload that has no id.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Every subcommand hangs under this one literal, so the isAdmin check below guards the
        // whole tree; the alias redirects that point at this node repeat it.
        LiteralArgumentBuilder<class_2168> tree = class_2170.method_9247("fadmin")
                .requires(AdminCommand::isAdmin)
                .then(class_2170.method_9247("start").executes(context -> start(context.getSource())))
                .then(class_2170.method_9247("stop").executes(context -> stop(context.getSource())))
                .then(class_2170.method_9247("restart").executes(context -> restart(context.getSource())))
                .then(class_2170.method_9247("settings").executes(context -> settings(context.getSource())))
                .then(class_2170.method_9247("reveal").executes(context -> reveal(context.getSource())))
                .then(class_2170.method_9247("ranking").executes(context -> ranking(context.getSource())))
                .then(class_2170.method_9247("lock").executes(context -> lock(context.getSource())))
                .then(class_2170.method_9247("giveskipped").executes(context -> giveSkipped(context.getSource())))
                .then(class_2170.method_9247("gameworld").executes(context -> gameWorld(context.getSource())))
                .then(class_2170.method_9247("time").then(class_2170.method_9244("seconds", IntegerArgumentType.integer(10, 86400))
                        .executes(context -> setTime(context.getSource(),
                                IntegerArgumentType.getInteger(context, "seconds")))))
                .then(class_2170.method_9247("skips").then(class_2170.method_9244("amount", IntegerArgumentType.integer(0, 64))
                        .executes(context -> setSkips(context.getSource(),
                                IntegerArgumentType.getInteger(context, "amount")))))
                .then(class_2170.method_9247("team")
                        .then(class_2170.method_9247("create")
                                .executes(context -> createTeam(context.getSource()))
                                .then(class_2170.method_9244("number", IntegerArgumentType.integer(1, 100))
                                        .executes(context -> createTeam(context.getSource(),
                                                IntegerArgumentType.getInteger(context, "number")))))
                        .then(class_2170.method_9247("delete").then(class_2170.method_9244("id", IntegerArgumentType.integer(1, 100))
                                .executes(context -> deleteTeam(context.getSource(),
                                        IntegerArgumentType.getInteger(context, "id")))))
                        .then(class_2170.method_9247("add")
                                .then(class_2170.method_9244("id", IntegerArgumentType.integer(1, 100))
                                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                                .executes(context -> addPlayer(context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "id"),
                                                        class_2186.method_9315(context, "player")))))
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .then(class_2170.method_9244("number", IntegerArgumentType.integer(1, 100))
                                                .executes(context -> addPlayer(context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "number"),
                                                        class_2186.method_9315(context, "player"))))))
                        .then(class_2170.method_9247("remove")
                                .then(class_2170.method_9244("id", IntegerArgumentType.integer(1, 100))
                                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                                .executes(context -> removePlayer(context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "id"),
                                                        class_2186.method_9315(context, "player")))))
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(context -> removePlayer(context.getSource(),
                                                class_2186.method_9315(context, "player")))))
                        .then(class_2170.method_9247("list").executes(context -> listTeams(context.getSource())))
                        .then(class_2170.method_9247("info").then(class_2170.method_9244("id", IntegerArgumentType.integer(1, 100))
                                .executes(context -> teamInfo(context.getSource(),
                                        IntegerArgumentType.getInteger(context, "id"))))));
        // The main tree must be registered first because both redirects below look up the fadmin
        // node by name from the root, and that lookup would find nothing if they ran earlier.
        dispatcher.register(tree);
        // /fiba and /fibadmin act as aliases that simply run the same command tree; a redirect does
        // not check the target's requires, so each alias carries the same isAdmin check.
        dispatcher.register(class_2170.method_9247("fiba").requires(AdminCommand::isAdmin).redirect(dispatcher.getRoot().getChild("fadmin")));
        dispatcher.register(class_2170.method_9247("fibadmin").requires(AdminCommand::isAdmin).redirect(dispatcher.getRoot().getChild("fadmin")));
    }

    /**
     * Only a true result from startGame produces the confirmation and a return of 1. On false this
     * method sends nothing itself and returns 0.
     */
    private static int start(class_2168 source) {
        boolean started = game().startGame(source);
        if (started) source.method_9226(() -> ChatUtil.prefix("\u00a7aGame started!"), true);
        return started ? 1 : 0;
    }

    /**
     * Unlike start, stopGame gives nothing to check, so the confirmation and the 1 follow
     * unconditionally.
     */
    private static int stop(class_2168 source) {
        game().stopGame(source);
        source.method_9226(() -> ChatUtil.prefix("\u00a7cGame stopped."), true);
        return 1;
    }

    /**
     * Same unconditional pattern as stop, using restartGame.
     */
    private static int restart(class_2168 source) {
        game().restartGame(source);
        source.method_9226(() -> ChatUtil.prefix("\u00a7eGame restarted."), true);
        return 1;
    }

    /**
     * If the opening check passes, the menu is tried first. If that check fails, or the menu
     * throws, control falls through to the chat listing. That listing shows time, skips and team
     * lock, each next to the command that changes it.
     */
    private static int settings(class_2168 source) {
        // GUI mode for players.
        if (source.method_43737()) {
            // An exception from opening the menu is swallowed on purpose, so the chat listing
            // below acts as the fallback instead of the command failing.
            try {
                SettingsMenu.open(source.method_9207(), game());
                return 1;
            } catch (Exception exception) {
                // Fall through to chat output.
            }
        }
        // Reached by sources that fail the check and by players whose menu failed to open. It
        // reads the live config, so it shows the values as last set by the handlers below.
        GameConfig config = game().getConfig();
        source.method_9226(() -> ChatUtil.prefix("\u00a77Settings:"), false);
        source.method_9226(() -> class_2561.method_43470("  \u00a77Time: \u00a7e" + config.challengeSeconds + "s \u00a78(/fadmin time <seconds>)"), false);
        source.method_9226(() -> class_2561.method_43470("  \u00a77Skips: \u00a7e" + config.maxSkips + " \u00a78(/fadmin skips <amount>)"), false);
        source.method_9226(() -> class_2561.method_43470("  \u00a77Team lock: " + (config.teamLock ? "\u00a7aON" : "\u00a7cOFF") + " \u00a78(/fadmin lock)"), false);
        return 1;
    }

    /**
     * Refused only while the state is exactly RUNNING. Any other state goes straight to
     * startReveal, and this handler sends no success message of its own.
     */
    private static int reveal(class_2168 source) {
        if (game().getState() == GameState.RUNNING) {
            source.method_9213(class_2561.method_43470("\u00a7cStop the game first before revealing!"));
            return 0;
        }
        game().startReveal();
        return 1;
    }

    /**
     * Always returns 1, whatever showRanking does with the source.
     */
    private static int ranking(class_2168 source) {
        game().showRanking(source);
        return 1;
    }

    /**
     * Flips the flag rather than setting it, so two calls in a row restore the starting value. The
     * message reads the flag after the flip and therefore shows the new state.
     * PlayerCommand.teamJoin honours this flag only while a game is running.
     */
    private static int lock(class_2168 source) {
        GameConfig config = game().getConfig();
        config.teamLock = !config.teamLock;
        config.save();
        source.method_9226(() -> ChatUtil.prefix("Team lock: " + (config.teamLock ? "\u00a7aON" : "\u00a7cOFF")), true);
        return 1;
    }

    /**
     * Same flip, save and announce sequence as lock, applied to giveSkippedItem.
     */
    private static int giveSkipped(class_2168 source) {
        GameConfig config = game().getConfig();
        config.giveSkippedItem = !config.giveSkippedItem;
        config.save();
        source.method_9226(() -> ChatUtil.prefix("Give skipped item: "
                + (config.giveSkippedItem ? "\u00a7aON" : "\u00a7cOFF")), true);
        return 1;
    }

    /**
     * Flips createGameWorldOnStart and saves it before announcing, so the stored value already
     * matches the message.
     */
    private static int gameWorld(class_2168 source) {
        GameConfig config = game().getConfig();
        config.createGameWorldOnStart = !config.createGameWorldOnStart;
        config.save();
        source.method_9226(() -> ChatUtil.prefix("Create game world on start: "
                + (config.createGameWorldOnStart ? "\u00a7aON" : "\u00a7cOFF")), true);
        return 1;
    }

    /**
     * The argument type already limits seconds to 10 to 86400, so no check is repeated here. For
     * example, /fadmin time 300 stores 300 and announces "Round time set to 300s".
     */
    private static int setTime(class_2168 source, int seconds) {
        GameConfig config = game().getConfig();
        config.challengeSeconds = seconds;
        config.save();
        source.method_9226(() -> ChatUtil.prefix("Round time set to \u00a7e" + seconds + "s"), true);
        return 1;
    }

    /**
     * The parser limits amount to 0 to 64. Zero is accepted and stored unchanged.
     */
    private static int setSkips(class_2168 source, int amount) {
        GameConfig config = game().getConfig();
        config.maxSkips = amount;
        config.save();
        source.method_9226(() -> ChatUtil.prefix("Skips per team set to \u00a7e" + amount), true);
        return 1;
    }

    /**
     * Any null from createTeam is reported as the 100-team limit being reached.
     */
    private static int createTeam(class_2168 source) {
        FibTeam team = teams().createTeam();
        if (team == null) {
            source.method_9213(class_2561.method_43470("\u00a7cMaximum of 100 teams reached!"));
            return 0;
        }
        source.method_9226(() -> ChatUtil.prefix("Created " + team.getColoredName()), true);
        return 1;
    }

    /**
     * Any null from createTeam(id) is reported with the 1-100 range message.
     */
    private static int createTeam(class_2168 source, int id) {
        FibTeam team = teams().createTeam(id);
        if (team == null) {
            source.method_9213(class_2561.method_43470("\u00a7cTeam number must be 1-100!"));
            return 0;
        }
        source.method_9226(() -> ChatUtil.prefix("Created " + team.getColoredName()), true);
        return 1;
    }

    /**
     * A false from deleteTeam is reported as a missing team, echoing the id: deleting 7 gives
     * "Team 7 does not exist!".
     */
    private static int deleteTeam(class_2168 source, int id) {
        if (!teams().deleteTeam(id)) {
            source.method_9213(class_2561.method_43470("\u00a7cTeam " + id + " does not exist!"));
            return 0;
        }
        source.method_9226(() -> ChatUtil.prefix("\u00a7cDeleted Team " + id + "."), true);
        return 1;
    }

    /**
     * Shared by both argument orders of team add, and a false from joinTeam is reported as a
     * missing team. On success the team is looked up again for its coloured name. If that lookup
     * comes back empty, orElse falls back to plain "Team <id>" so the message still names it.
     */
    private static int addPlayer(class_2168 source, int id, class_3222 player) {
        if (!teams().joinTeam(player.method_5667(), id)) {
            source.method_9213(class_2561.method_43470("\u00a7cTeam " + id + " does not exist!"));
            return 0;
        }
        String teamName = teams().getTeam(id).map(FibTeam::getColoredName).orElse("Team " + id);
        source.method_9226(() -> ChatUtil.prefix("Added \u00a7e" + player.method_5477().getString() + " \u00a77to " + teamName), true);
        return 1;
    }

    /**
     * Checks only that team id exists, then removes the player's UUID directly on the team object.
     * The explicit teams().save() persists that direct change.
     */
    private static int removePlayer(class_2168 source, int id, class_3222 player) {
        Optional<FibTeam> team = teams().getTeam(id);
        if (team.isEmpty()) {
            source.method_9213(class_2561.method_43470("\u00a7cTeam " + id + " does not exist!"));
            return 0;
        }
        team.get().removeMember(player.method_5667());
        teams().save();
        source.method_9226(() -> ChatUtil.prefix("Removed \u00a7e" + player.method_5477().getString()
                + " \u00a77from Team " + id), true);
        return 1;
    }

    /**
     * Without an id, leaveTeam decides which team the UUID leaves. The confirmation is sent
     * whatever leaveTeam did.
     */
    private static int removePlayer(class_2168 source, class_3222 player) {
        teams().leaveTeam(player.method_5667());
        source.method_9226(() -> ChatUtil.prefix("Removed \u00a7e" + player.method_5477().getString()
                + " \u00a77from their team."), true);
        return 1;
    }

    /**
     * With no teams it sends a hint and still returns 1. Otherwise it sends a header with the
     * count, then one line per team: three teams give "Teams (3):" followed by three lines.
     */
    private static int listTeams(class_2168 source) {
        Collection<FibTeam> all = teams().getAllTeams();
        if (all.isEmpty()) {
            source.method_9226(() -> ChatUtil.prefix("No teams yet - use \u00a7e/fadmin team create"), false);
            return 1;
        }
        source.method_9226(() -> ChatUtil.prefix("\u00a77Teams (" + all.size() + "):"), false);
        for (FibTeam team : all) {
            source.method_9226(() -> class_2561.method_43470("  " + team.getColoredName()
                    + " \u00a77- " + team.getMembers().size() + " member(s)"), false);
        }
        return 1;
    }

    /**
     * Shows members, score and skips for any existing id. The item line is added only when a game
     * is running and the team has a challenge, so getCurrentChallenge is called only in that case.
     */
    private static int teamInfo(class_2168 source, int id) {
        Optional<FibTeam> optionalTeam = teams().getTeam(id);
        if (optionalTeam.isEmpty()) {
            source.method_9213(class_2561.method_43470("\u00a7cTeam " + id + " not found!"));
            return 0;
        }
        FibTeam team = optionalTeam.get();
        source.method_9226(() -> ChatUtil.prefix("- " + team.getColoredName() + " \u00a77-"), false);
        source.method_9226(() -> class_2561.method_43470("  \u00a77Members: \u00a7e" + team.getMembers().size()), false);
        source.method_9226(() -> class_2561.method_43470("  \u00a77Score: \u00a7e" + team.getScore()), false);
        source.method_9226(() -> class_2561.method_43470("  \u00a77Skips: \u00a7e" + team.getSkipsLeft()), false);
        if (game().isRunning() && team.hasChallenge()) {
            source.method_9226(() -> class_2561.method_43470("  \u00a77Item: \u00a7f" + team.getCurrentChallenge().method_7964().getString()), false);
        }
        return 1;
    }

    /**
     * Fetched on each call rather than cached, so handlers always use the manager RaldaLinMod
     * holds at that moment.
     */
    private static GameManager game() { return RaldaLinMod.getGameManager(); }

    private static TeamManager teams() { return RaldaLinMod.getTeamManager(); }

    /**
     * Guards the whole tree and both aliases. A source with no entity passes outright. A source
     * with an entity passes only when method_75037 yields a class_12086 whose method_75009 result
     * passes method_75028 with class_12094.field_63198.
     */
    private static boolean isAdmin(class_2168 source) {
        class_1297 entity = source.method_9228();
        if (entity == null) return true; // console
        return source.method_75037() instanceof class_12086 leveled
                && leveled.method_75009().method_75028(class_12094.field_63198);
    }
}
