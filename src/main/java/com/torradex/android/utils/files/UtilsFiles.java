package com.torradex.android.utils.files;

import java.io.File;

/**
 * File helpers.
 */
public class UtilsFiles {

    /**
     * Deletes the file at path. Returns false when the path is null or nothing was deleted.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
