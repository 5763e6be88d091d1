package com.allefen.locknroll.model;

import android.graphics.Point;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Grid indexed [x][y] with x as the column. Column 0, rows 0 to 3, is the roll tray. Row 4,
 * columns 0 and 1, is the joker tray. Columns 1 to 4, rows 0 to 3, are the playing area.
 */
public class Board {

    public static final int COLS = 5;
    /**
     * Four rows for the playing area and roll tray; the fifth row, index 4, holds the joker tray.
     */
    public static final int NORMAL_ROWS = COLS - 1;
    private static final int ALL_ROWS = COLS;
    public static final int NORMAL_COLS_START_INDEX = 1;

    private static final int MAX_JOKERS = 2;
    private static final int ROLL_TRAY_COL_INDEX = 0;
    public static final int JOKER_TRAY_ROW_INDEX = 4;

    private final Die mDiceBoard[][] = new Die[ALL_ROWS][COLS];
    private final boolean mCoinBoard[][] = new boolean[ALL_ROWS][COLS];

    /**
     * Playing-area points, as (x, y), excluded in double-lock and blitz modes. This leaves 12 of
     * the 16 points.
     */
    private final Point DOUBLE_LOCK_INVALID[] = new Point[] {
            new Point(1, 0),
            new Point(3, 0),
            new Point(4, 1),
            new Point(4, 3),
    };

    private final Game mGame;

    // Only set in double-lock or blitz mode
    private Point doubleLockAndBlitzCenter;

    /**
     * The center must be assigned before resetCoins, which reads it in these modes.
     */
    public Board(Game game) {
        mGame = game;

        if (mGame.mGameType.isDoubleLockMode() || mGame.mGameType.isBlitzMode()) {
            // Push in a middle die and reset the coins
            doubleLockAndBlitzCenter = new Point(2, 2);
            Die doubleLocked = new Die();
            doubleLocked.doubleLocked = true;
            doubleLocked.locked = true;
            putDieClobber(doubleLockAndBlitzCenter, doubleLocked);
            resetCoins();
        }
    }

    /**
     * Only ever places coins and never removes one. In double-lock or blitz it covers the 12
     * playable points minus the center, so 11 coins. In other modes it does nothing.
     */
    public void resetCoins() {

        if (mGame.mGameType.isDoubleLockMode() || mGame.mGameType.isBlitzMode()) {
            for (Point point : getPlayingAreaPoints()) {
                // The double lock center is always clear
                if (point.x == doubleLockAndBlitzCenter.x && point.y == doubleLockAndBlitzCenter.y)
                    continue;

                setCoin(point, true);
            }
        }
    }

    private boolean isPlayableThisVersion(Point point) {
        if (!mGame.mGameType.isDoubleLockOrBlitzMode())
            return true;

        for (Point invalidPoint : DOUBLE_LOCK_INVALID) {
            if (point.x == invalidPoint.x && point.y == invalidPoint.y)
                return false;
        }

        return true;
    }

    /**
     * Identifier "g" at (1,2) gives "gx1y2.". This key marks a die as present and also prefixes
     * the die's own fields, such as "gx1y2.value".
     */
    private String getDieStateKey(String identifier, int x, int y) {
        return identifier + "x" + x + "y" + y + ".";
    }

    /**
     * Identifier "g" at (1,2) gives "gcoin.x1y2.".
     */
    private String getCoinStateKey(String identifier, int x, int y) {
        return identifier + "coin" + ".x" + x + "y" + y + ".";
    }

    /**
     * Writes keys only for dice and coins that are present. Empty points and points without coins
     * leave no key.
     */
    public Bundle toBundle(String identifier, Bundle savedGame) {
        for (Point point : getAllPoints()) {
            Die die = getDie(point);
            if (die != null) {
                savedGame.putBoolean(getDieStateKey(identifier, point.x, point.y), true);
                die.toBundle(getDieStateKey(identifier, point.x, point.y), savedGame);
            }
            if (hasCoin(point)) {
                savedGame.putBoolean(getCoinStateKey(identifier, point.x, point.y), true);
            }
        }

        return savedGame;
    }

    /**
     * Restores the dice the bundle holds; points with no die key keep whatever die they already
     * have. Every coin is set as saved, so a cleared coin stays cleared.
     */
    public void fromBundle(String identifier, Bundle savedGame) {
        for (Point point : getAllPoints()) {
            if (savedGame.containsKey(getDieStateKey(identifier, point.x, point.y))) {
                Die die = new Die();
                die.fromBundle(getDieStateKey(identifier, point.x, point.y), savedGame);
                putDieClobber(point, die);
            }

            boolean hasCoin = savedGame.getBoolean(getCoinStateKey(identifier, point.x, point.y));
            setCoin(point, hasCoin);
        }
    }

    /**
     * If there is room on a tray to add a new joker, adds one.
     *
     * @return true if one was added, otherwise false
     */
    public boolean addJoker() {
        // The one die instance is inserted at most once, since the loop returns on the first free
        // slot.
        Die joker = new Die();

        for (int x = 0; x < MAX_JOKERS; x++) {
            if (putDieNoClobber(new Point(x, JOKER_TRAY_ROW_INDEX), joker))
                return true;
        }

        return false;
    }

    /**
     * Insert a die in the requested spot if it is free.
     *
     * @param point
     * @param die
     * @return true if the spot was free and the die was inserted, otherwise false.
     */
    private boolean putDieNoClobber(Point point, Die die) {
        if (!hasDie(point)) {
            putDieClobber(point, die);
            return true;
        }

        return false;
    }

    public void putDieClobber(Point point, Die die) {
        mDiceBoard[point.x][point.y] = die;
    }

    public Die getDie(Point point) {
        return mDiceBoard[point.x][point.y];
    }

    public boolean hasCoin(Point point) {
        return mCoinBoard[point.x][point.y];
    }

    public boolean setCoin(Point point, boolean hasCoin) {
        return mCoinBoard[point.x][point.y] = hasCoin;
    }

    public boolean hasDie(Point point) {
        return getDie(point) != null;
    }

    /**
     * Returns the first point that holds a die: the roll tray bottom to top, then the joker tray.
     * Returns null when both are empty.
     */
    public Point getUnusedDieLocation() {
        for (Point point : getRollPoints()) {
            if (hasDie(point))
                return point;
        }
        for (Point point : getJokerTrayPoints()) {
            if (hasDie(point))
                return point;
        }

        return null;
    }

    /**
     * @return Points for the roll die tray, listed bottom to top
     */
    public List<Point> getRollPoints() {
        List<Point> rollPoints = new ArrayList<Point>();

        // Starts at y = 3, so the roll tray holds points (0,3) down to (0,0) and excludes row 4.
        for (int y = ALL_ROWS - 2; y >= 0; y--) {
            rollPoints.add(new Point(ROLL_TRAY_COL_INDEX, y));
        }

        return rollPoints;
    }

    /**
     * Points for the joker tray, listed in an arbitrary order.
     */
    public List<Point> getJokerTrayPoints() {
        List<Point> jokerTray = new ArrayList<Point>();

        for (int x = 0; x < MAX_JOKERS; x++) {
            jokerTray.add(new Point(x, JOKER_TRAY_ROW_INDEX));
        }

        return jokerTray;
    }

    /**
     * @param point to check
     * @return true if the point is in the joker tray (bottom), otherwise
     *         returns false.
     */
    public boolean isJokerTray(Point point) {
        // Tests only the row, so any point in row 4 counts as the joker tray.
        return point.y == JOKER_TRAY_ROW_INDEX;
    }

    /**
     * @return true if a joker is anywhere within the joker tray
     */
    public boolean isJokerInTray() {
        for (Point point : getJokerTrayPoints()) {
            if (hasDie(point))
                return true;
        }

        return false;
    }

    /**
     * @return true if a joker is in the joker tray or the roll tray
     */
    public boolean isJokerAvailableToPlace() {
        if (isJokerInTray()) {
            return true;
        }

        for (Point point : getRollPoints()) {
            Die die = getDie(point);

            // A joker already moved to the roll tray also counts.
            if (die != null && die.isJoker())
                return true;
        }

        return false;
    }

    /**
     * @return Points for the playing area [col][row], listed from left to right and top to bottom
     */
    public List<Point> getPlayingAreaPoints() {
        List<Point> playingPoints = new ArrayList<Point>();

        // x from 1 to 4 and y from 0 to 3: 16 points, or 12 in double-lock and blitz.
        for (int x = NORMAL_COLS_START_INDEX; x < COLS; x++) {
            for (int y = 0; y < NORMAL_ROWS; y++) {
                Point point = new Point(x, y);
                if (isPlayableThisVersion(point))
                    playingPoints.add(point);
            }
        }

        return playingPoints;
    }

    /**
     * @return All included points arranged [col][row], left to right and top to bottom.
     *         Excludes points not used in the game type, i.e. the dice column in double-lock
     *         and blitz modes.
     */
    public List<Point> getAllPoints() {
        // Includes row 4 for every included column: 25 points, or 20 when column 0 is skipped.
        // Skipping column 0 also drops the joker tray point (0,4).
        List<Point> allPoints = new ArrayList<Point>();

        int startX = 0;
        boolean skipDiceTray = mGame.mGameType.isDoubleLockMode() || mGame.mGameType.isBlitzMode();

        // Skip the dice tray if it isn't used in the game type
        if (skipDiceTray) {
            startX = 1;
        }

        for (int x = startX; x < COLS; x++) {
            for (int y = 0; y < ALL_ROWS; y++) {
                allPoints.add(new Point(x, y));
            }
        }

        return allPoints;
    }

    public boolean isPlayingAreaFull() {
        for (Point point : getPlayingAreaPoints()) {
            if (!hasDie(point))
                return false;
        }

        return true;
    }

    /**
     * Remove the die at the requested point.
     *
     * @param point
     * @return true if the die was not double-locked and was removed, otherwise false
     */
    public boolean clearPoint(Point point) {
        Die dieToClear = getDie(point);

        // There isn't one to clear
        if (dieToClear == null)
            return false;

        // The die was double-locked, can't clear
        if (dieToClear.doubleLocked) {
            return false;
        }

        putDieClobber(point, null);
        return true;
    }

    /**
     * @return the total clear spots in the playing area
     */
    public int countClearSpots() {
        int clearSpots = 0;

        for (Point point : getPlayingAreaPoints()) {
            if (!hasDie(point))
                clearSpots++;
        }

        return clearSpots;
    }

    /**
     * Clears both locked and doubleLocked on every playing-area die except the center.
     */
    public void unlock() {
        // Hit each point that is in the playing area
        for (Point point : getPlayingAreaPoints()) {
            // Unlocks all but the center which is permanently double-locked
            if (isDoubleLockOrBlitzCenter(point))
                continue;

            Die die = getDie(point);

            // Hit each point that isn't empty
            if (die != null) {
                die.locked = false;
                die.doubleLocked = false;
            }
        }
    }

    public boolean isDoubleLockOrBlitzCenter(Point point) {
        // doubleLockAndBlitzCenter will be null for non double-lock or blitz mode
        return doubleLockAndBlitzCenter != null
                && point != null
                && point.x == doubleLockAndBlitzCenter.x
                && point.y == doubleLockAndBlitzCenter.y;
    }

    /**
     * An empty playing area counts as locked.
     */
    public boolean isPlayingAreaLocked() {
        // Check each point in the playing area
        for (Point point : getPlayingAreaPoints()) {
            Die die = getDie(point);

            // There is a die there and it is not locked, return false
            if (die != null && !die.locked)
                return false;
        }

        return true;
    }

    /**
     * A new Random is made on each call. A picked die that is double-locked is refused by
     * clearPoint, so a call can remove nothing.
     */
    public void bombRandom() {
        // Add all locations that aren't empty or the center
        List<Point> legalClears = new LinkedList<Point>();
        for (Point point : getPlayingAreaPoints()) {
            if (!isDoubleLockOrBlitzCenter(point) && hasDie(point)) {
                legalClears.add(point);
            }
        }
        // Nothing to bomb
        if (legalClears.isEmpty()) {
            return;
        }

        // Pick a random one
        int index = new Random().nextInt(legalClears.size());

        // Clear it
        clearPoint(legalClears.get(index));
    }

    /**
     * In modes without coins this is true from the start.
     */
    public boolean allCoinsCleared() {
        // Check each point in the playing area
        for (Point point : getPlayingAreaPoints()) {
            // One of the coins is still present
            if (hasCoin(point)) {
                return false;
            }
        }

        return true;
    }

    public boolean isAnyLocked() {
        for (Point point : getPlayingAreaPoints()) {
            Die die = getDie(point);
            if (die != null && die.locked)
                return true;
        }
        return false;
    }
}
