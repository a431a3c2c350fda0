/*
 * Maps a plan id to its file under the recorder's script root and writes the plan there as UTF-8
 * JSON, overwriting any earlier file for that id.
 */
package app.automation;

import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.script_record.action.ScriptRecordFiles;

import util.JsonMapper;
import util.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Click-plan files, beside the recorder's record files: one JSON file per plan id.
 */
public class ScriptFiles {
    public static final String CLICK_PATH_FORMAT = ScriptRecordFiles.SCRIPT_DIR_NAME + "/click/%s";

    public static File getClickFile(String id) {
        // The id is used as the bare file name with no extension; a null id gives a file named
        // null.
        return new File(ScriptRecordFiles.getScriptRootDir(), String.format(CLICK_PATH_FORMAT, id));
    }

    /**
     * Errors are only logged and the file is still returned, so it may not exist.
     */
    public static File saveClickFile(FloatingPointPlanBean plan) {
        File file = getClickFile(plan.id);
        try {
            // Parent folders are created first, and the stream then truncates any existing file.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(JsonMapper.getInstance().toJson(plan).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        return file;
    }
}
