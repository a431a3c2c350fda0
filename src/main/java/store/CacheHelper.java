/*
 * Every operation reads the whole JSON list from SharedPreferences, changes it in memory and
 * writes it all back. The public methods are synchronized on the class so these steps do not
 * interleave. read and write are package-private so ScriptFavoriteStore can reuse them with its
 * own preferences name.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velretra.base.app.BaseApplication;

import app.data.CloudScript;

import java.util.ArrayList;
import java.util.List;

/**
 * The local scripts ("My scripts"): the plans saved by the clicker and the recorder, kept as a
 * JSON list in SharedPreferences, newest first.
 */
public class CacheHelper {
    public static final String PREFS = "script_cache";
    public static final String KEY = "scripts";

    static List<CloudScript> read(String prefs) {
        String json = BaseApplication.instance.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(KEY, null);
        List<CloudScript> list = json == null ? null : JSON.parseArray(json, CloudScript.class);
        // No stored key, or text that parses to null, gives an empty ArrayList that callers can
        // add to.
        return list == null ? new ArrayList<>() : list;
    }

    static void write(String prefs, List<CloudScript> list) {
        SharedPreferences sp = BaseApplication.instance.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sp.edit().putString(KEY, JSON.toJSONString(list)).apply();
    }

    public static synchronized List<CloudScript> getAll() {
        return read(PREFS);
    }

    /**
     * Puts the script first, replacing an entry with the same id, stamped with the edit time.
     */
    public static synchronized void save(CloudScript script) {
        List<CloudScript> list = read(PREFS);
        // Removing first means an existing entry moves to the front instead of appearing twice.
        list.remove(script);
        // The time is set on the caller's own object, which is the one stored.
        script.time = System.currentTimeMillis();
        list.add(0, script);
        write(PREFS, list);
    }

    /**
     * Replaces the entry with the same id in place, stamped with the edit time.
     */
    public static synchronized void update(CloudScript script) {
        List<CloudScript> list = read(PREFS);
        int index = list.indexOf(script);
        if (index < 0) {
            // An unknown script is ignored: nothing is stamped or written.
            return;
        }
        script.time = System.currentTimeMillis();
        list.set(index, script);
        write(PREFS, list);
    }

    public static synchronized void remove(String id) {
        // A key that holds only the id is enough to match, by the same equality that save and
        // update rely on.
        CloudScript key = new CloudScript();
        key.id = id;
        List<CloudScript> list = read(PREFS);
        if (list.remove(key)) {
            write(PREFS, list);
        }
    }
}
