/*
 * Builds one DiceColumnRenderer for the rolled-dice column and four for the board columns, holds
 * the two joker sockets, and drives hit testing, redraws, shakes and pattern flashes across them.
 * A pattern flash lights each cell through its column, then shows a caption on the DieGrid.
 */
package com.allefen.locknroll.view.support;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.Animation;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.Pattern;
import com.allefen.locknroll.view.DieGrid;
import com.allefen.locknroll.view.DieSocket;

import name.belvilia.andutil.util.ALog;

public class DiceGridRenderer {
	/**
	 * Index 0 is the rolled-dice column; indexes 1 to 4 hold layout columns col_0 to col_3, so a
	 * pattern point's x indexes this array directly.
	 */
	private DiceColumnRenderer[] mColumns = new DiceColumnRenderer[5];
	private DieSocket mFirstJoker;
	private DieSocket mSecondJoker;
	
	private DieGrid mDieGrid;
	
	public DiceGridRenderer(PlayGame activity, Game game) {
		mColumns[0] = new DiceColumnRenderer(activity, R.id.play_game_rolled_dice, 0);
		mColumns[1] = new DiceColumnRenderer(activity, R.id.play_game_col_0, 1);
		mColumns[2] = new DiceColumnRenderer(activity, R.id.play_game_col_1, 2);
		mColumns[3] = new DiceColumnRenderer(activity, R.id.play_game_col_2, 3);
		mColumns[4] = new DiceColumnRenderer(activity, R.id.play_game_col_3, 4);
		
		// In double-lock mode these eight sockets are disabled: the first four of the rolled-dice
		// column and a few fixed board cells.
		if (LNRApp.isDoubleLock()) {
			mColumns[0].sockets.get(0).setEnabled(false);
			mColumns[0].sockets.get(1).setEnabled(false);
			mColumns[0].sockets.get(2).setEnabled(false);
			mColumns[0].sockets.get(3).setEnabled(false);
			
			mColumns[1].sockets.get(0).setEnabled(false);
			mColumns[3].sockets.get(0).setEnabled(false);
			
			mColumns[4].sockets.get(1).setEnabled(false);
			mColumns[4].sockets.get(3).setEnabled(false);
		}
		
		mFirstJoker = ((DieSocket) activity.findViewById(R.id.play_game_first_joker));
		mFirstJoker.setPosition(new Point(0, 4));
		
		mSecondJoker = ((DieSocket) activity.findViewById(R.id.play_game_second_joker));
		mSecondJoker.setPosition(new Point(1, 4));
		
		mDieGrid = ((DieGrid) activity.findViewById(R.id.play_game_board));
	}
	
	/**
	 * Columns are tested first in array order, then the first and second joker; the first hit wins
	 * and null means the point is on no socket.
	 */
	public DieSocket getPositionAtPixelLocation(float x, float y) {
		for (DiceColumnRenderer col : mColumns) {
			DieSocket p = col.getPositionAtPixelLocation(x, y);
			if (p != null) { 
				return p;
			}
		}
		
		if (mFirstJoker.containsScreenPosition(x, y)) {
			return mFirstJoker;
		}
		else if (mSecondJoker.containsScreenPosition(x, y)) {
			return mSecondJoker;
		}
		
		return null;
	}
	
	public void flash(Pattern p, long flashLength) {
		// Only patterns just created and complete are flashed; null, older or incomplete ones do
		// nothing.
		if (null == p || !p.isJustCreated() || p.isIncomplete()) {
			return;
		}		
		
		Rect bounds = new Rect();
		int color = Color.BLACK;
		
		// Clearing patterns flash magenta.
		if (p.isClearing()) {
			color = 0xFFFF00FF;
		}
		
		// The same Rect goes to every cell's flash and then to the grid's caption flash.
		for (Point pt : p.getPoints()) {
			mColumns[pt.x].flash(color, pt.y, bounds, flashLength);
		}		
		
		ALog.i("flashing area : left = " + bounds.left, 
				"top = " + bounds.top,
				"right = " + bounds.right,
				"bottom = " + bounds.bottom);
		
		// The caption is padded with a space on each side, e.g. description "pair" with score 10
		// gives " PAIR +10 "; a score of zero or less leaves out the plus part.
		String msg = " " + p.getDescription().toUpperCase();
		if (p.getScore() > 0) {
			msg += " +" + p.getScore();
		}
		msg += " ";
		
		mDieGrid.flash(msg, bounds, flashLength);
	}

	public void invalidate() {
		for (DiceColumnRenderer col : mColumns) {
			col.update();
		}
		mFirstJoker.invalidate();
		mSecondJoker.invalidate();
	}

	public void shakeRolledDice(Animation anim) {
		mColumns[0].startAnimation(anim);
	}
	
	public void shakeJokers(Animation anim) {
		mFirstJoker.startAnimation(anim);
		mSecondJoker.startAnimation(anim);
		
		for (DiceColumnRenderer col : mColumns) {
			col.shakeIfJoker(anim);
		}
	}
}
