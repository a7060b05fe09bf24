/*
 * Round phases: LOBBY before a round, RUNNING while timed, ENDED after time runs out.
 */
package com.raldalin.server.game;

public enum GameState {
    LOBBY,
    RUNNING,
    ENDED
}
