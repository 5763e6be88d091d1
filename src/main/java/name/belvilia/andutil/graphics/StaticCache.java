/*
 * Keeps one SharedBuffers and one Update behind soft references, so they can be reused until the
 * garbage collector clears them. Every method synchronizes on the class. getCachedUpdate returns
 * null until setCachedUpdate has stored an Update, and again once it is cleared.
 */
package name.belvilia.andutil.graphics;

import android.util.Log;

import java.lang.ref.SoftReference;

import name.belvilia.andutil.graphics.buffers.SharedBuffers;
import name.belvilia.andutil.graphics.drawing.DrawStrategy;

public class StaticCache {
	private static SoftReference<SharedBuffers> mSharedBufferRef;
	private static SoftReference<Update> mBufferUpdatesRef;

	public synchronized static SharedBuffers getOrCreateSharedBuffer(
		  int countLimit, DrawStrategy[] drawStrategies) {

		SharedBuffers shared = mSharedBufferRef == null ? null : mSharedBufferRef.get();
		if (shared != null) {
			Log.i("AndUtil", "StaticCache#getOrCreate: Reusing previous SharedBuffer.");
			// countLimit is not passed on this path; only the reset and the new draw strategies
			// are applied to the reused buffer.
			shared.reset();
			shared.setDraws(drawStrategies);
			return shared;
		}
		Log.i("AndUtil", "UpdateCache#getOrCreate: Creating SharedBuffer.");
		shared = new SharedBuffers(countLimit, drawStrategies);
		mSharedBufferRef = new SoftReference<SharedBuffers>(shared);
		return shared;
	}

	public synchronized static Update getCachedUpdate() {
		Update update = mBufferUpdatesRef == null ? null : mBufferUpdatesRef.get();
		if (update != null) {
			Log.i("AndUtil", "StaticCache#getOrCreate: Reusing previous Update.");
			update.resetLastUpdateTime();
		}
		return update;
	}

	public synchronized static Update setCachedUpdate(Update update) {
		mBufferUpdatesRef = new SoftReference<Update>(update);
		return update;
	}

}
