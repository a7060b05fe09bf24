/*
 * Builds a 54-slot grid of filler panes, then places one labelled icon per revealed team, reading
 * the list from worst to best. It opens the grid as a six-row read-only screen with no click
 * handler. Each call to createInventory builds a new inventory for the given reveal count.
 */
package com.raldalin.server.gui;

import com.raldalin.server.team.FibTeam;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public final class RevealMenu {
    private RevealMenu() {
    }

    public static class_1277 createInventory(List<FibTeam> worstToBest, int revealedCount) {
        class_1277 inventory = new class_1277(54);
        for (int i = 0; i < inventory.method_5439(); i++) {
            inventory.method_5447(i, GuiItems.named(class_1802.field_8871, " "));
        }
        // Clamped to the list size; zero or a negative count leaves only filler.
        int count = Math.min(revealedCount, worstToBest.size());
        for (int i = 0; i < count; i++) {
            FibTeam team = worstToBest.get(i);
            int slot = slotFor(i, worstToBest.size());
            // With 5 teams, i = 0 shows #5 and i = 4 shows #1.
            int place = worstToBest.size() - i;
            // Only the best team, the last entry, gets field_8137, and only once the count reaches
            // the full list.
            class_1792 icon = i == worstToBest.size() - 1 ? class_1802.field_8137 : class_1802.field_8407;
            inventory.method_5447(slot, GuiItems.named(icon, "§e#" + place + " §r" + team.getColoredName() + " §7- §a" + team.getScore() + " points"));
        }
        return inventory;
    }

    public static void open(class_3222 player, class_1277 inventory) {
        player.method_17355(new class_747((syncId, playerInventory, ignored) ->
                new ReadOnlyContainerScreenHandler(syncId, playerInventory, inventory, 6, null),
                class_2561.method_43470("§6§lForce Item Battle §8» §eRanking Reveal")));
    }

    // Fills from the bottom row upwards, centering the row when there are fewer than nine teams.
    private static int slotFor(int revealIndex, int totalTeams) {
        // Example with 5 teams: visible 5, start 2, and reveal index 3 gives column 3, row 5, slot
        // 45 + 2 + 3 = 50. With 12 teams, index 9 gives column 0, row 4, slot 36.
        int visible = Math.max(1, Math.min(totalTeams, 9));
        int column = revealIndex % visible;
        int row = 5 - (revealIndex / 9);
        int start = (9 - visible) / 2;
        // From the 55th team on, row drops below 0 and is clamped to the top row, so those icons
        // overwrite ones already placed there.
        return Math.max(0, row) * 9 + start + column;
    }
}
