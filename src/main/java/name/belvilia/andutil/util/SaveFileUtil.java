/*
 * Persists a Bundle to a private application file by flattening it into nested HashMaps of
 * Serializable values and writing them with Java serialization, and reads it back the same way.
 * Saving writes a temp file and then renames it over the save file. A version number stored in the
 * Bundle lets loading reject files written with another version.
 */
package name.belvilia.andutil.util;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SaveFileUtil {

    private static final int SAVE_FILE_VERSION_NUMBER = 2;
    private static final String SAVE_FILE_TEMP_NAME = "lastState.bin.temp";
    private static final String SAVE_FILE_NAME = "lastState.bin";
    private static final String SAVE_FILE_VERSION_KEY = SaveFileUtil.class.getName() + ".SAVE_FILE_VERSION_KEY";

	public static void clearSaveGameFile(Context context) {
		context.getApplicationContext().deleteFile(SAVE_FILE_NAME);
	}


	/**
	 * Persist the current game state.
	 */
	public static void saveGameStateToFile(Context context, Bundle state ) {
		ALog.m(state);
		Context applicationContext = context.getApplicationContext();
		ObjectOutputStream oos;
		// Adds the version key to the caller's own Bundle, so the caller sees it afterwards too.
		state.putInt(SAVE_FILE_VERSION_KEY, SAVE_FILE_VERSION_NUMBER);
		try {
			// Write the save file to a temp file
			oos = new ObjectOutputStream(applicationContext.openFileOutput(SAVE_FILE_TEMP_NAME,
					Context.MODE_PRIVATE));

			try {
				// Write the Bundle as a flattened map
				oos.writeObject(toMap(state));
			} finally {
				oos.close();
			}

			// Rename the temp file to be the save file
			File path = applicationContext.getFilesDir();
			File temp = new File(path, SAVE_FILE_TEMP_NAME);
			// renameTo reports failure only through its return value, which is not read here.
			temp.renameTo(new File(path, SAVE_FILE_NAME));

		} catch (IOException e) {
			ALog.e(e, "Couldn't persist game state.");
		}
	}

	public static Bundle loadGameStateFromFile(Context context) {
		ALog.m();
		Context applicationContext = context.getApplicationContext();

		// Load save game data
		ObjectInputStream ois;
		Bundle bundle;
		int saveFileVersionNumber;
		try {
			ois = new ObjectInputStream(applicationContext.openFileInput(SAVE_FILE_NAME));
			try {
				bundle = fromMap((Map<String, Serializable>) ois.readObject());
			} finally {
				ois.close();
			}
			// A file without the key reads as 0 here and is then refused by the version check
			// below.
			saveFileVersionNumber = bundle.getInt(SAVE_FILE_VERSION_KEY);
			ALog.i( "saveFileVersionNumber = ", saveFileVersionNumber );

		} catch (ClassNotFoundException e) {
			ALog.e(e, "Couldn't load game state.");
			return null;
		} catch (IOException e) {
			ALog.e(e, "Couldn't load game state.");
			return null;
		}
		// Returns null for any version other than SAVE_FILE_VERSION_NUMBER; older files are not
		// converted.
		if (SAVE_FILE_VERSION_NUMBER != saveFileVersionNumber) {
			return null;
		}
		return bundle;
	}


	public static Bundle fromMap(Map<String,Serializable> map) {
		Bundle b = new Bundle();
		for (Map.Entry<String, Serializable> entry : map.entrySet()) {
			String key = entry.getKey();
			Serializable value = entry.getValue();
			
			// Any Map value, including one stored in the Bundle as a plain Serializable, comes
			// back as a nested Bundle.
			if (value instanceof Map) {
				b.putParcelable(key, fromMap( (Map<String, Serializable> ) value ));
			} else {
				b.putSerializable(key, value);
			}
		}
		return b;
	}

	public static HashMap<String,Serializable> toMap(Bundle b) {
		HashMap<String, Serializable> map = new HashMap<String, Serializable>();
		for (String key : b.keySet()) {
			Object o = b.get(key);
			if (o instanceof Bundle) {
				map.put(key, toMap((Bundle) o));					
			} else {
				// Values that are neither Bundles nor Serializable fail this cast with a
				// ClassCastException.
				map.put(key, (Serializable) o);
			}
		}
		return map;
	}

	
}
