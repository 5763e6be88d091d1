package name.belvilia.andutil.graphics;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;

import name.belvilia.andutil.collections.RetryingBlockingQueue;
import name.belvilia.andutil.graphics.buffers.SharedBuffers;
import name.belvilia.andutil.graphics.drawing.DrawData;

/**
 * Class representing an update to be passed to a SharedBuffer in a thread safe manner.
 *
 * <p>After rendering, the Update is sent back through a queue so it can be reused.</p>
 */
public class Update {
	/**
	 * Last time this Update was used.
	 */
	public long lastUpdateMS;

	/**
	 * Queue this Update is returned to after rendering. If this field is null, it is not returned.
	 */
	public ArrayBlockingQueue<Update> mReturnedUpdate;

	/**
	 * DrawData that will be applied to a SharedBuffer.
	 */
	protected DrawData[] mUpdates;

	public void resetLastUpdateTime() {
		Log.i("AndUtil", "resetLastUpdateTime");
		// Zero marks this Update as not yet used.
		lastUpdateMS = 0;
	}

	public void reset() {
		// mUpdates must be set before reset() or apply().
		for (int i = 0; i < mUpdates.length; ++i) {
			mUpdates[i].reset();
		}
	}

	/**
	 * Does nothing here; subclasses can override it.
	 */
	public void setVerticalOffset(int offsetPixels) {
		//Empty
	}

	/**
	 * Returns this Update to mReturnedUpdate, if set.
	 */
	public void render() {
		// Draws nothing itself; it hands this Update back through the queue so the producer can
		// reuse it.
		if (mReturnedUpdate != null) {
			RetryingBlockingQueue.<Update>retryingPut(this, mReturnedUpdate);
		}
	}

	/**
	 * Passes the array itself to the shared buffers.
	 */
	public void apply(SharedBuffers shared) {
		shared.update(mUpdates);
	}
}
