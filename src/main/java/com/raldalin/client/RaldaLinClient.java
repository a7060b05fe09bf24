/*
 * Registers a custom startup sound event under the mod's namespace. On the client, it replaces the
 * first vanilla title screen that appears with the startup animation. A static flag limits this to
 * once per client run, so later returns to a title screen never replay it.
 */
package com.raldalin.client;

import com.raldalin.server.RaldaLinMod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_442;
import net.minecraft.class_7923;

public final class RaldaLinClient implements ClientModInitializer {
    public static final class_2960 STARTUP_SOUND_ID = class_2960.method_60655(RaldaLinMod.MOD_ID, "startup");
    public static final class_3414 STARTUP_SOUND = class_2378.method_10230(
        class_7923.field_41172,
        STARTUP_SOUND_ID,
        class_3414.method_47908(STARTUP_SOUND_ID)
    );

    private static boolean startupPlayed = false;

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // This is checked at the end of every client tick. The flag is set before the screen
            // is switched, so later ticks never open a second animation.
            if (!startupPlayed && client.field_1755 instanceof class_442) {
                startupPlayed = true;
                client.method_1507(new StartupAnimationScreen());
            }
        });
    }
}
