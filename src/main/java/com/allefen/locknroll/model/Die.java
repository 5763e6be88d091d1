/*
 * Holds one die: a value, a color (null marks a joker), locked, double-locked and just-rolled
 * flags, and an optional replaced die. toBundle and fromBundle write and read these under keys
 * built from a caller's prefix. They recurse into the replaced die with a longer prefix, so a
 * whole chain of dice round-trips. equals and the static helpers compare dice, and the static
 * helpers count two nulls as equal.
 */
package com.allefen.locknroll.model;

import android.os.Bundle;

import java.util.Random;

import name.belvilia.andutil.graphics.Range;

public class Die implements Cloneable {
    public int value;
    public Color color;
    public boolean locked;
    public boolean justRolled;
    public boolean doubleLocked;
    public Die replaced;

    public static enum Color {
        RED, GREEN, BLUE, YELLOW
    }

    /**
     * Shared by all dice; randomNonJoker draws its values from it.
     */
    public static Range range = new Range(1, 5);

    public Die() {
        // Null color is a joker
    }

    public Die(Color c, int v, boolean wasLocked) {
        color = c;
        value = v;
        locked = wasLocked;
    }

    public Bundle toBundle(String identifier, Bundle savedState) {
        savedState.putInt(identifier + "value", value);

        // A joker writes no color key, so fromBundle leaves color unset, which on a new Die means
        // null, and the joker survives the round trip. Colors are stored as ordinals, so
        // reordering Color would change the colors that are restored.
        if (color != null)
            savedState.putInt(identifier + "color", color.ordinal());

        savedState.putBoolean(identifier + "locked", locked);
        savedState.putBoolean(identifier + "doubleLocked", doubleLocked);
        savedState.putBoolean(identifier + "justRolled", justRolled);

        if (replaced != null) {
            // Marker key checked by fromBundle
            savedState.putBoolean(identifier + "replaced" + ".", true);
            // With prefix "d.", the nested die's value goes under "d.replaced.value", and a
            // further replaced die's goes under "d.replaced.replaced.value".
            replaced.toBundle(identifier + "replaced" + ".", savedState);
        }

        return savedState;
    }

    public void fromBundle(String identifier, Bundle savedState) {
        value = savedState.getInt(identifier + "value");

        if (savedState.containsKey(identifier + "color"))
            color = Color.values()[savedState.getInt(identifier + "color")];

        locked = savedState.getBoolean(identifier + "locked");
        doubleLocked = savedState.getBoolean(identifier + "doubleLocked");
        justRolled = savedState.getBoolean(identifier + "justRolled");

        if (savedState.containsKey(identifier + "replaced" + ".")) {
            replaced = new Die();
            replaced.fromBundle(identifier + "replaced" + ".", savedState);
        }
    }

    public static Die randomNonJoker(Random random) {
        Die die = new Die();
        die.value = range.random(random);
        // The color is drawn uniformly from the four Color values, so the result is never a joker.
        die.color = Color.values()[random.nextInt(Color.values().length)];
        return die;
    }

    public String getDisplayString() {
        return value + "\n" + color;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Die))
            return false;

        Die other = (Die)obj;

        // justRolled and replaced are not compared, so dice that differ only in those count as
        // equal.
        return value == other.value
                && color == other.color
                && locked == other.locked
                && doubleLocked == other.doubleLocked;
    }

    public static boolean equals(Die one, Die two) {
        if (one == null && two == null) {
            return true;
        } else if (one == null || two == null) {
            return false;
        } else {
            return one.equals(two);
        }
    }

    /**
     * Unlike equals, this ignores the lock flags, so a locked red 3 matches an unlocked red 3.
     */
    public static boolean sameValueAndColor(Die one, Die two) {
        if (one == null && two == null) {
            return true;
        } else if (one == null || two == null) {
            return false;
        } else if (one.value != two.value|| one.color != two.color) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isJoker() {
        return color == null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy shares the same replaced die.
        return super.clone();
    }
}
