/*
 * Static chat helpers. Two of them build class_2561 messages by wrapping text in fixed formatting
 * strings through method_43470, one returns an item's display string, one formats seconds as
 * minutes and seconds, and one maps a team id to a class_124 value from a fixed palette.
 */
package com.raldalin.server.util;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public final class ChatUtil {

    private ChatUtil() {
    }

    public static class_2561 prefix(String message) {
        return class_2561.method_43470("§8[§bFIB§8] §r" + message);
    }

    public static class_2561 header(String message) {
        return class_2561.method_43470("§8§m                 §r " + message + " §8§m                 ");
    }

    public static String itemName(class_1799 stack) {
        return stack.method_7964().getString();
    }

    public static String formatTime(int seconds) {
        // Negative input is clamped to zero, so it shows as 00:00.
        int clamped = Math.max(0, seconds);

        int minutes = clamped / 60;
        int remainingSeconds = clamped % 60;

        // For example, 125 seconds gives 02:05. Minutes are not capped at 59, so 3600 gives 60:00.
        return "%02d:%02d".formatted(minutes, remainingSeconds);
    }

    public static class_124 colorForTeam(int id) {
        class_124[] palette = {
                class_124.field_1075, class_124.field_1078, class_124.field_1062,
                class_124.field_1058, class_124.field_1077, class_124.field_1064,
                class_124.field_1079, class_124.field_1065, class_124.field_1060,
                class_124.field_1076, class_124.field_1061, class_124.field_1068,
                class_124.field_1054, class_124.field_1080, class_124.field_1063
        };
        // Ids cycle through the 15 entries: id 1 gets the first, id 15 the last, and id 16 the
        // first again. floorMod keeps id 0 or negative ids in range, e.g. id 0 maps to the last
        // entry.
        return palette[Math.floorMod(id - 1, palette.length)];
    }
}
