// Stand-in for the error-capture service, which cannot be had here: it logs what it is given.
package com.torbedor.iReader.plugin;

import com.torbedor.utils.LOG;

public class PluginRely {

    public static void captureMessage(String event, String key, String value, Object extra) {
        LOG.E("captureMessage", event + " " + key + "=" + value);
    }
}
