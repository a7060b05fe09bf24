/*
 * Server-side entry point. On each server start it creates the team and game managers and keeps
 * them in static fields exposed through getters, then wires Fabric events to them. Every callback
 * null-checks the game manager, which stays null until a server has started. Ticks reach the game
 * manager whenever it exists, while joins and respawns are forwarded only during a running game.
 * Item and block use can trigger the skip action, and block attacks are allowed or refused by the
 * game manager. Admin and player commands are registered with the dispatcher, and on shutdown the
 * game is stopped and teams are saved.
 */
package com.raldalin.server;

import com.raldalin.server.command.AdminCommand;
import com.raldalin.server.command.PlayerCommand;
import com.raldalin.server.game.GameManager;
import com.raldalin.server.team.TeamManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RaldaLinMod implements ModInitializer {
    public static final String MOD_ID = "raldalin";
    public static final Logger LOGGER = LoggerFactory.getLogger("RaldaLin");

    private static GameManager gameManager;
    private static TeamManager teamManager;

    @Override
    public void onInitialize() {
        ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStopping);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (gameManager != null) {
                gameManager.tick();
            }
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (gameManager != null && gameManager.isRunning()) {
                gameManager.onPlayerJoin(handler.method_32311());
            }
        });

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (gameManager != null && gameManager.isRunning()) {
                gameManager.onPlayerRespawn(oldPlayer, newPlayer);
            }
        });

        UseItemCallback.EVENT.register((player, world, hand) -> {
            // Client-side calls always pass, so only the server acts on skips. The pass result
            // lets other handlers and normal use continue.
            if (world.method_8608() || gameManager == null || !gameManager.isRunning()) {
                return class_1269.field_5811;
            }
            if (player instanceof class_3222 serverPlayer) {
                return tryUseSkip(serverPlayer, hand);
            }
            return class_1269.field_5811;
        });

        // Right-clicking a block with the skip item also uses it, so the skip works whether or not
        // the player aims at a block.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.method_8608() || gameManager == null || !gameManager.isRunning()) {
                return class_1269.field_5811;
            }
            if (player instanceof class_3222 serverPlayer) {
                return tryUseSkip(serverPlayer, hand);
            }
            return class_1269.field_5811;
        });

        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Unlike the use handlers, this does not require a running game. The game manager
            // decides even between games, and a fail result cancels the block hit.
            if (world.method_8608() || gameManager == null) {
                return class_1269.field_5811;
            }
            if (player instanceof class_3222 serverPlayer) {
                return gameManager.canBreakBlocks(serverPlayer) ? class_1269.field_5811 : class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            AdminCommand.register(dispatcher);
            PlayerCommand.register(dispatcher);
        });
    }

    private static class_1269 tryUseSkip(class_3222 player, class_1268 hand) {
        class_1799 usedStack = player.method_5998(hand);
        // Both checks must hold: the stack must be of this item type, and the game manager must
        // also recognise it as a skip item. Ordinary stacks of the same type fall through to
        // normal use. After the skip runs, the fail result stops normal use of the item.
        if (usedStack.method_31574(class_1802.field_8077) && gameManager.isSkipItem(usedStack)) {
            gameManager.useSkip(player);
            return class_1269.field_5814;
        }
        return class_1269.field_5811;
    }

    private void onServerStarted(MinecraftServer server) {
        teamManager = new TeamManager();
        // The managers are recreated on every server start, replacing any from an earlier session
        // in the same process. The team count is logged right after construction.
        gameManager = new GameManager(server, teamManager);
        LOGGER.info("RaldaLin initialized with {} teams.", teamManager.getAllTeams().size());
    }

    private void onServerStopping(MinecraftServer server) {
        if (gameManager != null) {
            // The managers are left in place after stopping and are replaced only on the next
            // server start.
            gameManager.stopGame(null);
        }
        if (teamManager != null) {
            teamManager.save();
        }
    }

    public static GameManager getGameManager() {
        return gameManager;
    }

    public static TeamManager getTeamManager() {
        return teamManager;
    }
}
