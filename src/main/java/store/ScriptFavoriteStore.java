/*
 * Uses CacheHelper's package-private read and write with the "script_download" preferences name,
 * so the same KEY lives in a separate file. Its methods lock on this class, not on CacheHelper.
 */
package store;

import app.data.CloudScript;

import java.util.List;

/**
 * The downloaded shared scripts, kept like CacheHelper's list under their own preferences.
 */
public class ScriptFavoriteStore {
    public static final String PREFS = "script_download";

    public static synchronized List<CloudScript> getAll() {
        return CacheHelper.read(PREFS);
    }

    /**
     * Puts the script first, replacing an entry with the same id.
     */
    public static synchronized void add(CloudScript script) {
        List<CloudScript> list = CacheHelper.read(PREFS);
        list.remove(script);
        // Unlike CacheHelper.save, no time is stamped; the entry keeps whatever time it came with.
        list.add(0, script);
        CacheHelper.write(PREFS, list);
    }

    public static synchronized void remove(String id) {
        CloudScript key = new CloudScript();
        key.id = id;
        List<CloudScript> list = CacheHelper.read(PREFS);
        if (list.remove(key)) {
            CacheHelper.write(PREFS, list);
        }
    }
}
