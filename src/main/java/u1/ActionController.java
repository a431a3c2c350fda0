package u1;

import com.velretra.base.app.BaseApplication;

import java.io.File;

/**
 * Where the recorder and the clicker keep their script files: the app's private files directory.
 */
public class ActionController {
    public static final ActionController instance = new ActionController();

    public static ActionController getInstance() {
        return instance;
    }

    public File getBaseDir() {
        return BaseApplication.instance.getFilesDir();
    }
}
