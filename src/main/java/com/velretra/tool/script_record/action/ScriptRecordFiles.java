/*
 * Resolves script file paths under the base directory that ScriptStorage supplies, and writes a
 * RecordPlan there as JSON. All record files share one record subdirectory. createRecordFile names
 * a file after the current millisecond time, while saveRecord names it after the plan's id through
 * getRecordFile, so saving the same id again overwrites that file.
 */
package com.velretra.tool.script_record.action;

import util.JsonMapper;
import util.Logger;

import java.io.File;
import java.io.FileOutputStream;

import u1.ScriptStorage;
import model.RecordPlan;

public class ScriptRecordFiles {

    public static final String SCRIPT_DIR_NAME = "abz.script";
    public static final String SCRIPT_DATA_PATH = SCRIPT_DIR_NAME + "/script.dat";
    public static final String RECORD_PATH_FORMAT = SCRIPT_DIR_NAME + "/record/%s";

    public static File getScriptRootDir() {
        return ScriptStorage.getInstance().getBaseDir();
    }

    public static File createRecordFile() {
        File root = ScriptStorage.getInstance().getBaseDir();
        // Two calls within the same millisecond return the same path.
        return new File(root, String.format(RECORD_PATH_FORMAT, String.valueOf(System.currentTimeMillis())));
    }

    public static File getRecordFile(String fileName) {
        File root = ScriptStorage.getInstance().getBaseDir();
        return new File(root, String.format(RECORD_PATH_FORMAT, fileName));
    }

    public static File saveRecord(RecordPlan record) {
        File file = getRecordFile(record.id);
        try {
            // Creates the record directory on the first save; getParentFile is not null here
            // because the formatted path always has directory parts.
            file.getParentFile().mkdirs();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                String json = JsonMapper.getInstance().toJson(record);
                fileOutputStream.write(json.getBytes());
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            // Any failure is only logged, whether from creating the stream or from JSON
            // conversion; the returned File may then be missing or partly written.
            Logger.error(e.getMessage(), e);
        }
        return file;
    }

}
