/*
 * Wraps one named SharedPreferences file with typed getters and setters; the default instance uses
 * one file name and subclasses pass another.
 */
package com.torbedor.utils.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.ireadercartoon.IreaderApplication;

public class SPHelper {

    private static final SPHelper mInstance = new SPHelper("ireader_sp");

    private final String mName;

    /**
     * Protected so subclasses can bind to a different preference file.
     */
    protected SPHelper(String name) {
        mName = name;
    }

    public static SPHelper getInstance() {
        return mInstance;
    }

    private SharedPreferences getSP() {
        // Looked up on every call, which requires the application instance to exist already.
        return IreaderApplication.getInstance().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSP().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes asynchronously, but later reads see the in-memory value at once.
        getSP().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getSP().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        getSP().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getSP().getString(key, defValue);
    }

    public void setString(String key, String value) {
        getSP().edit().putString(key, value).apply();
    }
}
