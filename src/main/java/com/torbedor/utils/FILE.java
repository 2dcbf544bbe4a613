/*
 * Deletes a file or directory tree depth-first and returns whether the top entry itself was
 * deleted.
 */
package com.torbedor.utils;

import java.io.File;

public class FILE {

    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        return dir.delete();
    }
}
