// Stand-in for the kbeanie image chooser library (not served by any registry here): folders on external storage.
package com.kbeanie.imagechooser.api;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The folder under external storage, made if missing.
     */
    public static String getDirectory(String foldername) {
        File directory = new File(Environment.getExternalStorageDirectory(), foldername);
        directory.mkdirs();
        return directory.getAbsolutePath();
    }
}
