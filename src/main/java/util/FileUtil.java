/*
 * Reads a whole file into memory and decodes it as UTF-8 text.
 */
package util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {
    /** The file's text, or null when it cannot be read. */
    public static String readFile(File file) {
        // A null, missing or directory path returns null without logging; only a failed read is
        // logged.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error("readFile " + file, e);
            return null;
        }
    }
}
