/*
 * Shows a five-row, 45-slot settings screen built from the current GameConfig and reacts to clicks
 * on fixed slots. Option slots change one config field, save the config and reopen the menu, so
 * the labels are rebuilt from the new values. Action slots close the screen and call GameManager
 * to start, stop or restart with a command source for the player, or to start the reveal. Each
 * open builds a fresh inventory, so its labels show changes only after a reopen.
 */
package com.raldalin.server.gui;

import com.raldalin.server.game.GameConfig;
import com.raldalin.server.game.GameManager;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public final class SettingsMenu {
    private SettingsMenu() {
    }

    public static void open(class_3222 player, GameManager game) {
        class_1277 inventory = buildInventory(game.getConfig());
        // The click lambda captures game, so each click reads the live config through
        // game.getConfig().
        player.method_17355(new class_747((syncId, playerInventory, ignored) ->
                new ReadOnlyContainerScreenHandler(syncId, playerInventory, inventory, 5, (clicker, slot, button, actionType) ->
                        handleClick(clicker, slot, button, actionType, game)),
                class_2561.method_43470("§6Force Item Battle §8» §eSettings")));
    }

    private static class_1277 buildInventory(GameConfig config) {
        class_1277 inventory = new class_1277(45);
        // Filler first, then selected slots are overwritten; those slot numbers must match the
        // cases in handleClick.
        for (int i = 0; i < inventory.method_5439(); i++) {
            inventory.method_5447(i, GuiItems.named(class_1802.field_8871, " "));
        }
        inventory.method_5447(10, GuiItems.namedLore(class_1802.field_8557, "§eRound duration: §f" + formatTime(config.challengeSeconds),
                "§7Left click: -1 minute",
                "§7Right click: +1 minute",
                "§7Shift click: change by 5 minutes"));
        inventory.method_5447(12, GuiItems.namedLore(class_1802.field_8077, "§eMax skips: §f" + config.maxSkips,
                "§7Left click: -1 skip",
                "§7Right click: +1 skip",
                "§7Shared by the whole team each round"));
        inventory.method_5447(14, GuiItems.namedLore(config.enableBackpack ? class_1802.field_8106 : class_1802.field_8466,
                "§eBackpack: " + (config.enableBackpack ? "§aEnabled" : "§cDisabled"),
                "§7Shared 27-slot team inventory",
                "§7Click to toggle"));
        inventory.method_5447(16, GuiItems.namedLore(config.teamLock ? class_1802.field_8594 : class_1802.field_8691,
                "§eTeam lock: " + (config.teamLock ? "§aEnabled" : "§cDisabled"),
                "§7Prevents team changes while running",
                "§7Click to toggle"));
        inventory.method_5447(22, GuiItems.namedLore(config.giveSkippedItem ? class_1802.field_8239 : class_1802.field_8878,
                "§eGive skipped item: " + (config.giveSkippedItem ? "§aEnabled" : "§cDisabled"),
                "§7If enabled, the old challenge item",
                "§7is given to the team when skipped",
                "§7Click to toggle"));
        inventory.method_5447(24, GuiItems.namedLore(config.createGameWorldOnStart ? class_1802.field_8270 : class_1802.field_8831,
                "§eCreate world on start: " + (config.createGameWorldOnStart ? "§aEnabled" : "§cDisabled"),
                "§7Experimental placeholder option",
                "§7Currently keeps the current world",
                "§7Click to toggle"));
        inventory.method_5447(29, GuiItems.namedLore(class_1802.field_8131, "§aStart", "§7Starts the current battle"));
        inventory.method_5447(31, GuiItems.namedLore(class_1802.field_8264, "§cStop", "§7Stops the running battle"));
        inventory.method_5447(33, GuiItems.namedLore(class_1802.field_8192, "§eRestart", "§7Stops and starts a fresh round"));
        inventory.method_5447(44, GuiItems.namedLore(class_1802.field_8137, "§6Reveal ranking", "§7Opens the animated ranking reveal"));
        return inventory;
    }

    private static void handleClick(class_1657 clicker, int slot, int button, class_1713 actionType, GameManager game) {
        // Clicks from any class_1657 that is not a class_3222 are ignored.
        if (!(clicker instanceof class_3222 player)) {
            return;
        }
        GameConfig config = game.getConfig();
        switch (slot) {
            case 10 -> {
                // A click with field_7794 steps 300 seconds, any other click 60; button 0
                // subtracts and any other button adds. At 120 seconds, a button-0 click gives 60,
                // and a second one stays at max(60, 0) = 60.
                int delta = actionType == class_1713.field_7794 ? 300 : 60;
                if (button == 0) {
                    delta = -delta;
                }
                // Floor of 60 seconds and no upper bound.
                config.challengeSeconds = Math.max(60, config.challengeSeconds + delta);
                // Saved before reopening, so the stored value matches what the rebuilt menu shows.
                config.save();
                reopen(player, game);
            }
            case 12 -> {
                // Button 0 lowers the limit and any other button raises it; the floor is 0.
                config.maxSkips = Math.max(0, config.maxSkips + (button == 0 ? -1 : 1));
                config.save();
                reopen(player, game);
            }
            case 14 -> {
                config.enableBackpack = !config.enableBackpack;
                config.save();
                reopen(player, game);
            }
            case 16 -> {
                config.teamLock = !config.teamLock;
                config.save();
                reopen(player, game);
            }
            case 22 -> {
                config.giveSkippedItem = !config.giveSkippedItem;
                config.save();
                reopen(player, game);
            }
            case 24 -> {
                config.createGameWorldOnStart = !config.createGameWorldOnStart;
                config.save();
                reopen(player, game);
            }
            case 29 -> {
                // The screen is closed before the game call, which receives a source built for
                // this player.
                player.method_7346();
                game.startGame(source(player));
            }
            case 31 -> {
                player.method_7346();
                game.stopGame(source(player));
            }
            case 33 -> {
                player.method_7346();
                game.restartGame(source(player));
            }
            case 44 -> {
                player.method_7346();
                // Unlike the other actions, the reveal takes no command source.
                game.startReveal();
            }
            // Filler slots and unlisted indices do nothing; the handler still resyncs the client.
            default -> {
            }
        }
    }

    /**
     * Opens a new screen with a freshly built inventory in place of the current one.
     */
    private static void reopen(class_3222 player, GameManager game) {
        open(player, game);
    }

    private static class_2168 source(class_3222 player) {
        // Built from the player and the result of method_51469.
        return player.method_5671(player.method_51469());
    }

    private static String formatTime(int seconds) {
        // Minutes are not capped at 59: 90 gives "01:30" and 3600 gives "60:00".
        return "%02d:%02d".formatted(seconds / 60, seconds % 60);
    }
}
