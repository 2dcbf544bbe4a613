// Stand-in for the plugin framework's page loader, which cannot be had here: it loads the fragment class by name.
package com.torbedor.plugin.plugin.dync;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class DyncEnterManager {

    public static final String PAGE_URL_PREFIX = "plugin://";

    public static String makePageUrl(String clazz) {
        return PAGE_URL_PREFIX + clazz;
    }

    public static Fragment getPluginFragment(String url, Bundle args) {
        try {
            Fragment fragment = (Fragment) Class.forName(url.substring(PAGE_URL_PREFIX.length())).newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            return null;
        }
    }
}
