package com.allefen.locknroll.view;

/**
 * Marks views that are polled about the current state of the game model during the game.
 */
public interface GamePollingView {

}
