/*
 * Wraps one column ViewGroup's DieSocket children, tagging each with its grid position and passing
 * hit tests, redraws, animations and flashes on to them.
 */
package com.allefen.locknroll.view.support;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.allefen.locknroll.view.DieSocket;

import java.util.ArrayList;
import java.util.List;

/**
 * DiceColumnRenderer controls the rendering of the DieSockets in a single DiceColumn.  
 */
public class DiceColumnRenderer {

	/**
	 * Package-visible so DiceGridRenderer can disable single sockets; list order follows the
	 * column's child order.
	 */
	List<DieSocket> sockets = new ArrayList<DieSocket>();

	public DiceColumnRenderer(Activity context, int id, int col) {
		ViewGroup column = (ViewGroup) context.findViewById(id);
        int count = column.getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child must be a DieSocket or the cast throws; position x is the column number
			// and y the child index, e.g. the third child of column 2 gets (2, 2).
			DieSocket b = (DieSocket) column.getChildAt(i);
			sockets.add(b);
			b.setPosition(new Point(col, i));
		}
	}

	public DieSocket getPositionAtPixelLocation(float x, float y) {
		for (DieSocket b : sockets) {
			if (b.containsScreenPosition(x, y)) {
				return b;
			}
		}
		return null;
	}

	public void update() {
		for (DieSocket b : sockets) {
			b.invalidate();
		}
	}

	public void startAnimation(Animation anim) {
		for (DieSocket b : sockets) {
			b.startAnimation(anim);
		}
	}

	public void flash(int color, int row, Rect bounds, long flashLength) {
		sockets.get(row).flash(color, bounds, flashLength);
	}

	public void shakeIfJoker(Animation anim) {
		for (DieSocket b : sockets) {
			b.shakeIfJoker(anim);
		}
	}
}
