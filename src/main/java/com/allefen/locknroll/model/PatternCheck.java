/*
 * The constructor builds every candidate four-cell pattern on the board once. It records those
 * that are complete and hold at least one unlocked die, and counts the clearing ones and the
 * just-rolled dice they use. Callers read the results through the getters afterwards.
 */
package com.allefen.locknroll.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import name.belvilia.andutil.util.ALog;

public class PatternCheck {

    private final List<Pattern> newlyCompleted = new ArrayList<Pattern>();
    private int clearingComboCount;
    private int diceUsedFromRoll;

    public PatternCheck(Game game, Board board) {
        // Columns x 1 to 4, each spanning y 0 to 3.
        for (int i = 1; i < 5; i++) {
            check(board, new Pattern(game, board, i, 0, i, 1, i, 2, i, 3));
        }
        // Rows y 0 to 3, each spanning x 1 to 4.
        for (int i = 0; i < 4; i++) {
            check(board, new Pattern(game, board, 1, i, 2, i, 3, i, 4, i));
        }
        // The four corners, followed by the two diagonals.
        check(board, new Pattern(game, board, 1, 0, 4, 0, 1, 3, 4, 3));
        check(board, new Pattern(game, board, 1, 0, 2, 1, 3, 2, 4, 3));
        check(board, new Pattern(game, board, 4, 0, 3, 1, 2, 2, 1, 3));
        // All nine adjacent 2x2 squares, with top-left corners at x 1 to 3 and y 0 to 2.
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < 3 ; j++) {
                check(board, new Pattern(game, board, i, j, i + 1, j, i, j + 1, i + 1, j + 1));
            }
        }

    }

    /**
     * Non-clearing patterns are still added to newlyCompleted; only clearing ones change the
     * counters and the dice.
     */
    private void check(Board board, Pattern pattern) {
        if (! pattern.isIncomplete()) {
            if (pattern.isJustCreated()) {
                if (pattern.isClearing()) {
                    clearingComboCount++;
                    for (Point point : pattern.getPoints()) {
                        Die die = board.getDie(point);
                        if (die.justRolled) {
                            diceUsedFromRoll++;
                            // Clearing the flag means a die shared by two clearing patterns is
                            // counted only once in diceUsedFromRoll.
                            die.justRolled = false;
                        }
                    }
                }
                ALog.i("Found just completed pattern: ", pattern);
                newlyCompleted.add(pattern);
            }
        }
    }

    public int getDiceUsedFromRoll() {
        return diceUsedFromRoll;
    }

    public List<Pattern> getNewlyCompleted() {
        return newlyCompleted;
    }

    public int getClearingComboCount() {
        return clearingComboCount;
    }
}
