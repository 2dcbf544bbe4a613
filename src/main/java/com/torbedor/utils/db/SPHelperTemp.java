/*
 * Singleton that behaves like SPHelper but keeps its values in a separate preference file.
 */
package com.torbedor.utils.db;

public class SPHelperTemp extends SPHelper {

    private static final SPHelperTemp mInstance = new SPHelperTemp();

    private SPHelperTemp() {
        super("ireader_sp_temp");
    }

    public static SPHelperTemp getInstance() {
        return mInstance;
    }
}
