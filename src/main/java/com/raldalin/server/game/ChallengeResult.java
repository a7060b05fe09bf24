/*
 * Immutable record of one completed or skipped challenge; the elapsed seconds format as mm:ss,
 * e.g. 125 -> "02:05".
 */
package com.raldalin.server.game;

import net.minecraft.class_1792;

public record ChallengeResult(class_1792 item, String playerName, int seconds, boolean skipped) {

    public String getFormattedTime() {
        return "%02d:%02d".formatted(seconds / 60, seconds % 60);
    }
}
