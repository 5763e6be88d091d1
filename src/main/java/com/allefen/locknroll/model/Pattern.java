/*
 * Represents four board cells and, at construction, sorts the dice on them into one scoring
 * category with a point value, a description resource and a clearing flag. The constructor reads
 * the dice once through getDice, so these stored results do not follow later board changes. The
 * private matchers treat a die whose color is null as a wildcard, and the constructor tries them
 * in a fixed order from highest to lowest score. getArrangement separately names the shape of the
 * four cells. The score getters scale the base score by the number of non-joker dice and apply the
 * game's multiplier.
 */
package com.allefen.locknroll.model;

import android.graphics.Point;

import com.allefen.locknroll.R;

public class Pattern {

    /**
     * Four cells in constructor-argument order; getDice returns the dice in this same order.
     */
    private final Point[] points;
    private boolean incomplete;
    private int score;
    private boolean clearing;
    /**
     * Set by every constructor path, including the incomplete and no-score ones.
     */
    private Integer description = null;
    /**
     * True when at least one die in the pattern is unlocked.
     */
    private boolean justCreated;
    private Game mGame;
    private int mJokerCount;

    public enum Arrangement {
        HORIZONTAL,
        VERTICAL,
        DIAGONAL,
        TOP_LEFT_QUADRANT,
        LOWER_LEFT_QUADRANT,
        TOP_RIGHT_QUADRANT,
        LOWER_RIGHT_QUADRANT
    }

    /**
     * If any cell is empty, construction stops early with score 0, no jokers counted and
     * justCreated false, so PatternCheck skips the pattern.
     */
    public Pattern(Game game, Board board, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        mGame = game;
        points = new Point[] { new Point(x1, y1), new Point(x2, y2), 
                new Point(x3, y3), new Point(x4, y4) };
        Die[] dice = getDice(board);
        for (Die die : dice) {
            if (null == die) {
                incomplete = true;
                description = R.string.incomplete_dice_pattern;
                return;
            }
        }
        for (Die die : dice) {
            if (die.isJoker()) {
                mJokerCount++;
            }
        }
        for (Die die : dice) {
            if (! die.locked) {
                justCreated = true;
                break;
            }
        }
        // The first matching category wins. Four dice of one color and one number also form pairs,
        // but they score 400 here. Four null-color dice pass every matcher and also land here.
        if (sameColor(dice) && sameNumber(dice)) {
            clearing = true;
            score = 400;
            description = R.string.same_color_and_number_dice_pattern;
        } else if (sameColor(dice) && eachNumber(dice)) {
            clearing = true;
            score = 200;
            description = R.string.same_color_and_each_number_dice_pattern;
        } else if (eachColor(dice) && sameNumber(dice)) {
            clearing = true;
            score = 200;
            description = R.string.each_color_and_same_number_dice_pattern;
        } else if (eachColor(dice) && eachNumber(dice)) {
            clearing = true;
            score = 100;
            description = R.string.each_color_and_each_number_dice_pattern;
        } else if (numberAndColorPair(dice)) {
            clearing = false;
            score = 60;
            description = R.string.number_and_color_pair_dice_pattern;
        } else if (sameColor(dice)) {
            clearing = false;
            score = 40;
            description = R.string.same_color_dice_pattern;
        } else if (sameNumber(dice)) {
            clearing = false;
            score = 40;
            description = R.string.same_number_dice_pattern;
        } else if (numberPair(dice) && colorPair(dice)) {
            clearing = false;
            score = 20;
            description = R.string.number_pair_color_pair_dice_pattern;
        } else if (eachColor(dice)) {
            clearing = false;
            score = 10;
            description = R.string.each_color_dice_pattern;
        } else if (eachNumber(dice)) {
            clearing = false;
            score = 10;
            description = R.string.each_number_dice_pattern;
        } else if (colorPair(dice)) {
            clearing = false;
            score = 5;
            description = R.string.color_pair_dice_pattern;
        } else if (numberPair(dice)) {
            clearing = false;
            score = 5;
            description = R.string.number_pair_dice_pattern;
        } else {
            description = R.string.no_score_dice_pattern;
        }
    }

    /**
     * Lines and diagonals are tested before the 2x2 quadrants, and cell order does not matter
     * because hasRequired tests membership. The corner pattern (1,0),(4,0),(1,3),(4,3) and the
     * square (1,0),(2,0),(1,1),(2,1) match none of these, so both give null.
     */
    public Arrangement getArrangement() {
        if (isHorizontalArrangement()) {
            return Arrangement.HORIZONTAL;
        }
        if (isVerticalArrangement()) {
            return Arrangement.VERTICAL;
        }
        if (isDiagonalArrangement()) {
            return Arrangement.DIAGONAL;
        }
        if (hasRequired(points, new Point(1, 2), new Point(1,3),
                                       new Point(2, 2), new Point(2,3))) {
            return Arrangement.LOWER_LEFT_QUADRANT;
        }
        if (hasRequired(points, new Point(1, 1), new Point(1,2),
                new Point(2, 1), new Point(2,2))) {
            return Arrangement.TOP_LEFT_QUADRANT;
        }
        if (hasRequired(points, new Point(2, 2), new Point(2,3),
                new Point(3, 2), new Point(3,3))) {
            return Arrangement.LOWER_RIGHT_QUADRANT;
        }
        if (hasRequired(points, new Point(2, 1), new Point(2,2),
                new Point(3, 1), new Point(3,2))) {
            return Arrangement.TOP_RIGHT_QUADRANT;
        }
        return null;
    }

    /**
     * True when every point shares the first point's x, so all four cells lie in one column.
     */
    public boolean isVerticalArrangement() {
        Point onX = null;
        for (Point point : points) {
            if (onX == null) {
                onX = point;
            } else {
                if (point.x != onX.x) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isHorizontalArrangement() {
        Point onY = null;
        for (Point point : points) {
            if (onY == null) {
                onY = point;
            } else {
                if (point.y != onY.y) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The two sets match the two diagonals that PatternCheck builds.
     */
    public boolean isDiagonalArrangement() {
        return hasRequired(points, new Point(1, 0), new Point(2,1),
                new Point(3, 2), new Point(4,3)) ||
                hasRequired(points, new Point(1, 3), new Point(2,2),
                new Point(3, 1), new Point(4,0));
    }

    private static boolean contains(Point point, Point[] points) {
        for (Point contains : points) {
            if (point.x == contains.x && point.y == contains.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when each required point appears among points, in any order; extra points are ignored.
     */
    private static boolean hasRequired(Point[] points, Point... required) {
        for (Point point : required) {
            if (! contains(point, points)) {
                return false;
            }
        }
        return true;
    }

    public boolean isJustCreated() {
        return justCreated;
    }

    public Die[] getDice(Board board) {
        Die[] dice = new Die[points.length];
        int in = 0;
        for (Point point : points) {
            dice[in++] = board.getDie(point);
        }
        return dice;
    }

    /**
     * Counts only the first two distinct colors seen, caps each count at 2, and lets null-color
     * dice fill the gap. R,R,B,B gives 2+2=4 and R,R,null,B gives 2+1+1=4, both true. R,R,R,B
     * gives 2+1=3, which is false. A third distinct color adds nothing.
     */
    private static boolean colorPair(Die... dice) {
        Die firstColor = null;
        Die secondColor = null;
        int firstColorCount = 0;
        int secondColorCount = 0;
        int nullCount = 0;
        for (Die die : dice) {
            if (die.color == null) {
                nullCount++;
            } else if (firstColor == null) {
                firstColorCount++;
                firstColor = die;
            } else if (firstColor.color == die.color) {
                firstColorCount++;
            } else if (secondColor == null) {
                secondColorCount++;
                secondColor = die;
            } else if (secondColor.color == die.color) {
                secondColorCount++;
            }
        }
            return Math.min(firstColorCount, 2) + Math.min(secondColorCount, 2) + nullCount >= 4;
    }

    /**
     * Same count as colorPair, applied to die values; a die still counts as a wildcard by its null
     * color, not by its value.
     */
    private static boolean numberPair(Die... dice) {
        Die firstNumber = null;
        Die secondNumber = null;
        int firstNumberCount = 0;
        int secondNumberCount = 0;
        int nullCount = 0;
        for (Die die : dice) {
            if (die.color == null) {
                nullCount++;
            } else if (firstNumber == null) {
                firstNumberCount++;
                firstNumber = die;
            } else if (firstNumber.value == die.value) {
                firstNumberCount++;
            } else if (secondNumber == null) {
                secondNumberCount++;
                secondNumber = die;
            } else if (secondNumber.value == die.value) {
                secondNumberCount++;
            }
        }

        return Math.min(firstNumberCount, 2) + Math.min(secondNumberCount, 2) + nullCount >= 4;
    }

    /**
     * Same count again, but two dice join a group only when Die.sameValueAndColor holds for them.
     */
    private static boolean numberAndColorPair(Die... dice) {
        Die first = null;
        Die second = null;
        int firstCount = 0;
        int secondCount = 0;
        int nullCount = 0;
        for (Die die : dice) {
            if (die.color == null) {
                nullCount++;
            } else if (first == null) {
                firstCount++;
                first = die;
            } else if (Die.sameValueAndColor(first, die)) {
                firstCount++;
            } else if (second == null) {
                secondCount++;
                second = die;
            } else if (Die.sameValueAndColor(second, die)) {
                secondCount++;
            }
        }

        return Math.min(firstCount, 2) + Math.min(secondCount, 2) + nullCount >= 4;
    }

    /**
     * True unless two different dice with non-null colors share a value; null-color dice never
     * make it false.
     */
    private static boolean eachNumber(Die... dice) {
        for (Die die : dice) {
            for (Die die2 : dice) {
                if (die != die2 && die.color != null && die2.color != null && die.value == die2.value) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean eachColor(Die... dice) {
        for (Die die : dice) {
            for (Die die2 : dice) {
                if (die != die2 && die.color != null && die2.color != null && die.color == die2.color) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Values of null-color dice are ignored, and the first value counted becomes the target.
     */
    private static boolean sameNumber(Die... dice) {
        int number = -1;
        for (Die die : dice) {
            if (die.color != null) {
                if (-1 == number) {
                    number = die.value;
                } else if (die.value != number) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean sameColor(Die... dice) {
        Die.Color sameColor = null;
        for (Die die : dice) {
            if (die.color != null) {
                if (sameColor == null) {
                    sameColor = die.color;
                } else if (die.color != sameColor) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isClearing() {
        return clearing;
    }

    public Point[] getPoints() {
        return points;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    public boolean isNatural() {
        return mJokerCount == 0;
    }

    /**
     * Uses the game's multiplier for dice used from the roll, or 1 when no game was given.
     */
    public int getScoreTowardScoreCount() {
        int multiplier = 1;
        if (mGame != null) {
            multiplier = mGame.getMultiplierForDiceUsedFromRoll();
        }
        return multiplier * getScoreTowardJoker();
    }

    public int getScoreTowardJoker() {
        // Score is scaled by the share of non-joker dice in the pattern
        int naturalCount = 4 - mJokerCount;
        if (naturalCount <= 0) {
            return 0;
        }
        // Multiplies before dividing. Score 200 with one joker gives 200*3/4 = 150, and score 5
        // with one joker gives 3.75, truncated to 3.
        return (int) (score * naturalCount / 4.0F);
    }

    public Integer getDescription() {
        return description;
    }
}
