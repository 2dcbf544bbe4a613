/*
 * Builds the cartoon storage path inside a build-configured folder under the app's internal files
 * directory; the path ends with a separator.
 */
package com.torbedor.utils;

import com.torbedor.base.BuildConfig;
import com.torbedor.ireadercartoon.IreaderApplication;

import java.io.File;

public class PATH {

    public static String getBookCartoonDir() {
        return IreaderApplication.getInstance().getFilesDir() + File.separator + BuildConfig.FOLDER_NAME
                + File.separator + "cartoon" + File.separator;
    }
}
