/*
 * Static path helpers, each wrapping a fresh java.io.File built from the given string.
 */
package com.vallator.dvr.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file at path; false when there is none or it cannot be deleted.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * The last part of the path: "/a/b/V1.MP4" gives "V1.MP4".
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * True for a directory as well as a file, unlike deleteFile, which deletes only a plain file.
     */
    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }
}
