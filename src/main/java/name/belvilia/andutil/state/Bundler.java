package name.belvilia.andutil.state;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

/**
 * Reads values back in the order they were saved. Each type has its own array, stored under prefix
 * plus a fixed suffix, and its own read cursor.
 */
public class Bundler {

    private static final String INTS_SUFFIX = "->BundleUtil.INTS_PREFIX";
    private static final String BOOLS_SUFFIX = "->BundleUtil.BOOLS_PREFIX";
    private static final String FLOATS_SUFFIX = "->BundleUtil.FLOATS_PREFIX";
    private static final String PARCELS_SUFFIX = "->BundleUtil.PARCELS_PREFIX";

    private String mPrefix;
    private Bundle mBundle;

    private int[] mInts;
    private int mIntsIndex;
    private boolean[] mBools;
    private int mBoolsIndex;
    private float[] mFloats;
    private int mFloatsIndex;
    private Parcelable[] mParcels;
    private int mParcelsIndex;

    public Bundler(String prefix, Bundle bundle) {
        mPrefix = prefix;
        mBundle = bundle;
    }

    /**
     * Save int[] values in bundle with prefix.
     * @param prefix
     * @param bundle
     * @param values
     */
    public static void saveInts(String prefix, Bundle bundle, int... values) {
        // The key is prefix plus suffix, so several Bundlers can share one bundle if their
        // prefixes differ. Saving again under the same prefix replaces the earlier array.
        bundle.putIntArray(prefix + INTS_SUFFIX, values);
    }

    /**
     * Load int[] values from bundle with prefix.
     * @param prefix
     * @param bundle
     * @return
     */
    private int[] loadInts(String prefix, Bundle bundle) {
        // The cursor is reset, so reads restart at the first stored value.
        mInts = bundle.getIntArray(prefix + INTS_SUFFIX);
        mIntsIndex = 0;
        return mInts;
    }

    /**
     * Return next int from loaded bundle.
     * @return int value
     */
    public int nextInt() {
        // The array is loaded lazily on the first call and then reused.
        if (mInts == null) {
            loadInts(mPrefix, mBundle);
        }
        // Each call consumes one value. For example, after saveInts(p, b, 3, 7), calls return 3
        // and then 7. A third call throws ArrayIndexOutOfBoundsException.
        return mInts[mIntsIndex++];
    }

    /**
     * Save boolean[] values to bundle with prefix.
     * @param prefix
     * @param bundle
     * @param values
     */
    public static void saveBools(String prefix, Bundle bundle, boolean... values) {
        bundle.putBooleanArray(prefix + BOOLS_SUFFIX, values);
    }

    /**
     * Load boolean[] values from bundle with prefix.
     * @param prefix
     * @param bundle
     * @return
     */
    private boolean[] loadBools(String prefix, Bundle bundle) {
        mBools = bundle.getBooleanArray(prefix + BOOLS_SUFFIX);
        mBoolsIndex = 0;
        return mBools;
    }

    /**
     * Return next boolean value from the bundle.
     * @return
     */
    public boolean nextBool() {
        if (mBools == null) {
            loadBools(mPrefix, mBundle);
        }
        return mBools[mBoolsIndex++];
    }

    /**
     * Save float[] values to bundle with prefix.
     * @param prefix
     * @param bundle
     * @param values
     */
    public static void saveFloats(String prefix, Bundle bundle, float... values) {
        bundle.putFloatArray(prefix + FLOATS_SUFFIX, values);
    }

    /**
     * Load float[] values from bundle with prefix.
     * @param prefix
     * @param bundle
     * @return
     */
    private float[] loadFloats(String prefix, Bundle bundle) {
        mFloats = bundle.getFloatArray(prefix + FLOATS_SUFFIX);
        mFloatsIndex = 0;
        return mFloats;
    }

    /**
     * Return next float value from the bundle.
     * @return
     */
    public float nextFloat() {
        if (mFloats == null) {
            loadFloats(mPrefix, mBundle);
        }
        return mFloats[mFloatsIndex++];
    }

    /**
     * Save parcels to bundle with given prefix.
     * @param prefix
     * @param bundle
     * @param values
     */
    private static void saveParcels(String prefix, Bundle bundle, Parcelable... values) {
        Log.i("AndUtil", "Bundler#saveParcels. prefix = " + prefix);
        bundle.putParcelableArray(prefix + PARCELS_SUFFIX, values);
    }

    /**
     * Load Parcels from Bundle with given prefix
     * @param prefix
     * @param bundle
     * @return
     */
    private Parcelable[] loadParcels(String prefix, Bundle bundle) {
        Log.i("AndUtil", "Bundler#loadParcels. prefix = " + prefix);
        mParcels = bundle.getParcelableArray(prefix + PARCELS_SUFFIX);
        mParcelsIndex = 0;
        return mParcels;
    }

    /**
     * Return next parcel from bundle.
     * @return
     */
    private Parcelable nextParcel() {
        if (mParcels == null) {
            loadParcels(mPrefix, mBundle);
        }
        return mParcels[mParcelsIndex++];
    }
    
    /**
     * Save Bundleable to Bundle with prefix
     * @param prefix
     * @param bundle
     * @param values
     */
    public static void saveBundleables(String prefix, Bundle bundle, Bundlee... values) {
        Log.i("AndUtil", "Bundler#saveBundleables. values = " + Arrays.asList(values));
        // Each Bundlee becomes a Bundle stored as a Parcelable. Null entries stay null, so
        // positions line up with restoreBundleables.
        Parcelable[] parcels = new Parcelable[values.length];
        for (int i = 0; i < values.length; i++) {
            Bundlee bundleable = values[i];
            parcels[i] = bundleable == null ? null : bundleable.toBundle();
        }
        saveParcels(prefix, bundle, parcels);
    }
    
    /**
     * Restore state for Bundleables from Bundle with prefix. Must be of same order and count as saved
     * Bundleables in bundle.
     * 
     * Given array can have fewer elements than stored in the bundle as all values don't need to be
     * restored. Null entries in the given array or in the bundle are skipped.
     * 
     * @param values
     */
    public void restoreBundleables(Bundlee... values) {
        Log.i("AndUtil", "Bundler#restoreBundleables. values = " + Arrays.asList(values));
        // This reloads and resets the parcel cursor. If nothing was saved under this prefix,
        // parcels is null and the length check below throws.
        Parcelable[] parcels = loadParcels(mPrefix, mBundle);

        // Only the shorter length is walked, so extra stored parcels or extra targets are ignored.
        for (int i = 0, s = Math.min(parcels.length, values.length); i < s; i++) {
            Parcelable parcel = parcels[i];
            Bundlee bundleable = values[i];
            if (bundleable != null && parcel != null) {
                // The cast holds because saveBundleables stores only Bundles or nulls.
                bundleable.restoreState((Bundle) parcel);
            }
        }
    }
}
