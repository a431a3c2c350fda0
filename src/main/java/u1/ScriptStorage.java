/*
 * One shared instance; getBaseDir resolves through BaseApplication.instance on each call, so that
 * field must already be set.
 */
package u1;

import com.velretra.base.app.BaseApplication;

import java.io.File;

/**
 * Where the recorder and the clicker keep their script files: the app's private files directory.
 */
public class ScriptStorage {
    public static final ScriptStorage instance = new ScriptStorage();

    public static ScriptStorage getInstance() {
        return instance;
    }

    public File getBaseDir() {
        return BaseApplication.instance.getFilesDir();
    }
}
