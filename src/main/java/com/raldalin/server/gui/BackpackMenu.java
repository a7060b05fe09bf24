/*
 * Opens a team's backpack inventory for a player as a three-row container titled with the team id.
 * The handler is an anonymous class_1707 subclass whose close hook saves the team manager, so
 * backpack contents are written out each time any viewer closes the screen.
 */
package com.raldalin.server.gui;

import com.raldalin.server.RaldaLinMod;
import com.raldalin.server.team.FibTeam;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1707;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;

public final class BackpackMenu {
    private BackpackMenu() {
    }

    public static void open(class_3222 player, FibTeam team) {
        class_1277 inventory = team.getBackpack();
        player.method_17355(new class_747((syncId, playerInventory, ignored) ->
                new class_1707(class_3917.field_17326, syncId, playerInventory, inventory, 3) {
                    @Override
                    public void method_7595(class_1657 closingPlayer) {
                        // The superclass close logic runs first, so the save happens after it.
                        super.method_7595(closingPlayer);
                        RaldaLinMod.getTeamManager().save();
                    }
                }, class_2561.method_43470("§6Team Backpack §8(Team " + team.getId() + ")")));
    }
}
