/*
 * Loads the game's sound effects into a SoundPool while sound is enabled in preferences and plays
 * them by raw resource ID. onActivityUpdated runs at construction and can be called again to
 * create or release the pool to match the preference; mute is a separate flag that leaves the pool
 * loaded.
 */
package com.allefen.locknroll.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRPrefs;

import java.util.HashMap;
import java.util.Map;

import name.belvilia.andutil.util.MathUtil;

public class Sounds {
	public static final int[] RESOURCE_IDS = {
			R.raw.clear_bonus,
			R.raw.drop,
			R.raw.error,
			R.raw.game_over,
			R.raw.grab,
			R.raw.joker,
			R.raw.lock,
			R.raw.perfect,
			R.raw.roll,
			R.raw.score1,
			R.raw.score2
	};
	
	/** Maps raw resource IDs to the sound IDs loaded into the SoundPool. */
	protected Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	
	protected SoundPool soundPool;
	
	private boolean mute;
	
	public Sounds(Context context, LNRPrefs prefs) {
		onActivityUpdated(context, prefs);
	}
	
	public void onActivityUpdated(Context context, LNRPrefs prefs) {
		if (prefs.isSoundEnabled.get()) {
			if (soundPool == null) {
				
				// At most two sounds play at once; srcQuality 0 is the SoundPool default.
				final int maxStreams = 2;
				final int streamType = AudioManager.STREAM_MUSIC;
				final int srcQuality = 0;
				
				// Create SoundPool
				soundPool = new SoundPool(maxStreams, streamType, srcQuality);
				
				// Load game sound(s)
				for (int resourceId : RESOURCE_IDS) {
					final int priority = 1;
					int soundId = soundPool.load(context, resourceId, priority);
					soundIds.put(resourceId, soundId);
				}
			}
		}
		else {
			// soundIds keeps its old entries after release; they are replaced when the pool is
			// built again, and play skips them while the pool is null.
			release();
		}
	}
	
	protected void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
	
	public void mute() {
		mute = true;
	}
	
	public void unmute() {
		mute = false;
	}
	
	public void play(int id) {
		// soundIds.get returns an Integer, so this calls the protected play(Integer), not itself;
		// an ID not in RESOURCE_IDS yields null and plays nothing.
		play(soundIds.get(id));
	}
	
	public void playRandomScore() {
		if (MathUtil.RANDOM.nextBoolean()) {
			play(R.raw.score1);
		} else {
			play(R.raw.score2);
		}
	}

	protected void play(Integer soundId) {
		if (!mute && soundPool != null && soundId != null) {
			soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
		}
	}
}
