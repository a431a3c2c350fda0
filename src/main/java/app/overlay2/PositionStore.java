/*
 * Persists an x/y position in private SharedPreferences through a lazily created singleton.
 * getPosition loads both values once, falling back to Dimens.defaultPosition, and caches the
 * array; savePosition writes new values back.
 */
package app.overlay2;

import android.content.Context;
import android.content.SharedPreferences;

import com.velretra.tool.script_record.ScriptRecordApp;

public class PositionStore {
	public static final String PREFS_NAME = "abz.script_record.inf";
	public static final String KEY_X = "x";
	public static final String KEY_Y = "y";

	/**
	 * Double-checked locking, which relies on instance being volatile so other threads see a fully
	 * built store.
	 */
	public static PositionStore getInstance() {
		if (instance == null) {
			synchronized (PositionStore.class) {
				if (instance == null) {
					instance = new PositionStore();
				}
			}
		}
		return instance;
	}

	public SharedPreferences prefs;
	public int[] position;

	public PositionStore() {
		// Requires ScriptRecordApp.instance to be set before first use.
		prefs = ScriptRecordApp.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int[] getPosition() {
		// Later calls return this same array, so a caller writing into it changes what every other
		// caller sees.
		if (position == null) {
			position = new int[2];
			position[0] = prefs.getInt(KEY_X, Dimens.defaultPosition);
			position[1] = prefs.getInt(KEY_Y, Dimens.defaultPosition);
		}
		return position;
	}

	public void savePosition(int x, int y) {
		// apply() updates the in-memory preferences at once and writes to disk asynchronously.
		prefs.edit().putInt(KEY_X, x).putInt(KEY_Y, y).apply();
	}

	public static volatile PositionStore instance;
}
