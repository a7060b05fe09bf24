/*
 * Registers the player commands: the /force tree, standalone /backpack and /team roots that repeat
 * parts of it, and /fib redirecting to /force. No requires clause is set, so any source may run
 * them. Each handler first resolves the caller through playerOrFail and returns 0 when there is no
 * player, then reads shared state from the game and team managers on RaldaLinMod. Results go to
 * the player as chat lines, while backpack hands off to BackpackMenu and overview also calls
 * openRevealOverview.
 */
package com.raldalin.server.command;

import com.raldalin.server.RaldaLinMod;
import com.raldalin.server.game.ChallengeResult;
import com.raldalin.server.game.GameManager;
import com.raldalin.server.gui.BackpackMenu;
import com.raldalin.server.team.FibTeam;
import com.raldalin.server.team.TeamManager;
import com.raldalin.server.util.ChatUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Optional;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * /force (aliases: /fib, /backpack, /team) - everything a player does.
 *
 * /force backpack opens the team backpack; the team commands answer in chat.
 */
public final class PlayerCommand {
    private PlayerCommand() {}

    /**
     * The /team root is built separately rather than redirected, and unlike /force team it runs
     * teamGui when given no subcommand. /team join 4 and /force team join 4 both end in
     * teamJoin(context, 4). /fib is registered last because its redirect looks up the force node
     * by name.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        LiteralArgumentBuilder<class_2168> tree = class_2170.method_9247("force")
                .then(class_2170.method_9247("backpack").executes(PlayerCommand::backpack))
                .then(class_2170.method_9247("overview").executes(PlayerCommand::overview))
                .then(class_2170.method_9247("team")
                        .then(class_2170.method_9247("gui").executes(PlayerCommand::teamGui))
                        .then(class_2170.method_9247("join").then(class_2170.method_9244("id", IntegerArgumentType.integer(1, 100))
                                .executes(context -> teamJoin(context, IntegerArgumentType.getInteger(context, "id")))))
                        .then(class_2170.method_9247("leave").executes(PlayerCommand::teamLeave))
                        .then(class_2170.method_9247("info").executes(PlayerCommand::teamInfo)
                                .then(class_2170.method_9244("number", IntegerArgumentType.integer(1, 100))
                                        .executes(context -> teamInfo(context, IntegerArgumentType.getInteger(context, "number"))))));
        dispatcher.register(tree);
        dispatcher.register(class_2170.method_9247("backpack").executes(PlayerCommand::backpack));
        dispatcher.register(class_2170.method_9247("team")
                // Bare /team lists the teams, same as /team gui.
                .executes(PlayerCommand::teamGui)
                .then(class_2170.method_9247("gui").executes(PlayerCommand::teamGui))
                .then(class_2170.method_9247("join").then(class_2170.method_9244("id", IntegerArgumentType.integer(1, 100))
                        .executes(context -> teamJoin(context, IntegerArgumentType.getInteger(context, "id")))))
                .then(class_2170.method_9247("leave").executes(PlayerCommand::teamLeave))
                .then(class_2170.method_9247("info").executes(PlayerCommand::teamInfo)
                        .then(class_2170.method_9244("number", IntegerArgumentType.integer(1, 100))
                                .executes(context -> teamInfo(context, IntegerArgumentType.getInteger(context, "number"))))));
        // /fib accepts the same subcommands as /force.
        dispatcher.register(class_2170.method_9247("fib").redirect(dispatcher.getRoot().getChild("force")));
    }

    /**
     * Checks run in order: player source, backpack enabled in config, then team membership. Only
     * when all three pass is the team handed to BackpackMenu.
     */
    private static int backpack(CommandContext<class_2168> context) {
        class_3222 player = playerOrFail(context);
        if (player == null) return 0;
        if (!game().getConfig().enableBackpack) {
            player.method_64398(class_2561.method_43470("\u00a7cBackpack is disabled."));
            return 0;
        }
        Optional<FibTeam> optionalTeam = teams().getTeamOf(player);
        if (optionalTeam.isEmpty()) {
            player.method_64398(class_2561.method_43470("\u00a7cYou are not in a team! Use /team to list teams."));
            return 0;
        }
        BackpackMenu.open(player, optionalTeam.get());
        return 1;
    }

    /**
     * Sends one line per team with members and score, adding the current item only while a game
     * runs and that team has one. It then calls openRevealOverview for the player, so with no
     * teams only the header precedes it.
     */
    private static int overview(CommandContext<class_2168> context) {
        class_3222 player = playerOrFail(context);
        if (player == null) return 0;
        player.method_64398(ChatUtil.prefix("\u00a77Team overview:"));
        for (FibTeam team : teams().getAllTeams()) {
            String item = game().isRunning() && team.hasChallenge()
                    ? " \u00a78| \u00a7f" + team.getCurrentChallenge().method_7964().getString() : "";
            player.method_64398(class_2561.method_43470("  " + team.getColoredName() + " \u00a77- \u00a7e" + team.getMembers().size()
                    + " \u00a77member(s), \u00a7e" + team.getScore() + " \u00a77points" + item));
        }
        // Also open the reveal overview.
        game().openRevealOverview(player);
        return 1;
    }

    /**
     * Sends chat lines only, one per team with its exact join command: team id 3 yields "/team
     * join 3".
     */
    private static int teamGui(CommandContext<class_2168> context) {
        class_3222 player = playerOrFail(context);
        if (player == null) return 0;
        // List every team with a join command.
        player.method_64398(ChatUtil.prefix("\u00a77Available teams:"));
        for (FibTeam team : teams().getAllTeams()) {
            player.method_64398(class_2561.method_43470("  " + team.getColoredName()
                    + " \u00a78- \u00a77join with \u00a7e/team join " + team.getId()));
        }
        return 1;
    }

    /**
     * The lock blocks joining only when teamLock is on and a game is running, so players may join
     * before a game starts even with the lock on. A player who joins while a game runs also gets
     * giveSkipItem.
     */
    private static int teamJoin(CommandContext<class_2168> context, int id) {
        class_3222 player = playerOrFail(context);
        if (player == null) return 0;
        if (game().getConfig().teamLock && game().isRunning()) {
            player.method_64398(class_2561.method_43470("\u00a7cTeam lock is enabled!"));
            return 0;
        }
        if (!teams().joinTeam(player.method_5667(), id)) {
            player.method_64398(class_2561.method_43470("\u00a7cTeam " + id + " does not exist!"));
            return 0;
        }
        String teamName = teams().getTeam(id).map(FibTeam::getColoredName).orElse("Team " + id);
        player.method_64398(class_2561.method_43470("\u00a7aJoined " + teamName + "\u00a7a!"));
        if (game().isRunning()) game().giveSkipItem(player);
        return 1;
    }

    /**
     * Reports leaving regardless of whether the player was in a team.
     */
    private static int teamLeave(CommandContext<class_2168> context) {
        class_3222 player = playerOrFail(context);
        if (player == null) return 0;
        teams().leaveTeam(player.method_5667());
        player.method_64398(class_2561.method_43470("\u00a77You left your team."));
        return 1;
    }

    private static int teamInfo(CommandContext<class_2168> context) {
        class_3222 player = playerOrFail(context);
        if (player == null) return 0;
        return sendTeamInfo(player);
    }

    private static int teamInfo(CommandContext<class_2168> context, int id) {
        class_3222 player = playerOrFail(context);
        if (player == null) return 0;
        return sendTeamInfo(player, id);
    }

    /**
     * Resolves the caller's own team, then delegates to the id version so both forms print the
     * same output.
     */
    private static int sendTeamInfo(class_3222 player) {
        Optional<FibTeam> optionalTeam = teams().getTeamOf(player);
        if (optionalTeam.isEmpty()) {
            player.method_64398(class_2561.method_43470("\u00a7cYou are not in a team! Use /team to list teams."));
            return 0;
        }
        FibTeam team = optionalTeam.get();
        return sendTeamInfo(player, team.getId());
    }

    /**
     * Prints score, skips and members, the current item under the same running-and-challenge
     * condition as elsewhere, then the most recent results in stored order.
     */
    private static int sendTeamInfo(class_3222 player, int id) {
        Optional<FibTeam> optionalTeam = teams().getTeam(id);
        if (optionalTeam.isEmpty()) {
            player.method_64398(class_2561.method_43470("\u00a7cTeam " + id + " does not exist yet."));
            return 0;
        }
        FibTeam team = optionalTeam.get();
        player.method_64398(ChatUtil.prefix("- " + team.getColoredName() + " \u00a77-"));
        player.method_64398(class_2561.method_43470("  \u00a77Score: \u00a7e" + team.getScore()));
        player.method_64398(class_2561.method_43470("  \u00a77Skips: \u00a7e" + team.getSkipsLeft()));
        player.method_64398(class_2561.method_43470("  \u00a77Members: \u00a7e" + team.getMembers().size()));
        if (game().isRunning() && team.hasChallenge()) {
            player.method_64398(class_2561.method_43470("  \u00a77Current item: \u00a7f" + team.getCurrentChallenge().method_7964().getString()));
        }
        if (!team.getResults().isEmpty()) {
            // start is the result count minus five, floored at 0. With 8 results it prints indexes
            // 3 to 7, and with 2 results it prints indexes 0 and 1.
            int start = Math.max(0, team.getResults().size() - 5);
            player.method_64398(class_2561.method_43470("  \u00a77Last challenges:"));
            for (int i = start; i < team.getResults().size(); i++) {
                ChallengeResult result = team.getResults().get(i);
                String status = result.skipped() ? "\u00a7c[skipped]" : "\u00a7a[found]";
                player.method_64398(class_2561.method_43470("    \u00a77" + result.playerName() + " \u00a78- \u00a7b"
                        + result.item().method_63680().getString() + " " + status
                        + " \u00a77in \u00a7e" + result.getFormattedTime()));
            }
        }
        return 1;
    }

    /**
     * Turns the exception from a source without a player into an error message and a null return,
     * so every caller checks for null and returns 0.
     */
    private static class_3222 playerOrFail(CommandContext<class_2168> context) {
        try {
            return context.getSource().method_9207();
        } catch (Exception exception) {
            context.getSource().method_9213(class_2561.method_43470("This command can only be used by players!"));
            return null;
        }
    }

    private static GameManager game() { return RaldaLinMod.getGameManager(); }

    private static TeamManager teams() { return RaldaLinMod.getTeamManager(); }
}
