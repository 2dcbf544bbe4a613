// Stand-in for the plugin framework's installer, which cannot be had here: the plugins are built in.
package com.torbedor.plugin.plugin;

import com.torbedor.utils.LOG;

public class PluginManager {

    public static void installAssetPlugin(String name) {
        LOG.D("PluginManager", "installAssetPlugin " + name);
    }
}
