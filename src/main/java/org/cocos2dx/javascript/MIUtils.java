/*
 * Appends log lines to a text file in the app's private files folder.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MIUtils {

    public static final String LOG_FILE = "mi_log.txt";

    /** Appends the line to the app's log file in its private files folder. */
    public static void writeToDisk(String line) {
        File file = new File(AppActivity.getContext().getFilesDir(), LOG_FILE);
        // Append mode keeps earlier lines, and try-with-resources closes the writer even when
        // writing fails; an IOException is logged, not thrown.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Log.e(MIConst.compositeTag, "writeToDisk error:" + e.getMessage());
        }
    }
}
