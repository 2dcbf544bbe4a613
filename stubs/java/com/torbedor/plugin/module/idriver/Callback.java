// Stand-in for the plugin framework's reply callback, which cannot be had here.
package com.torbedor.plugin.module.idriver;

import android.os.Bundle;

public interface Callback {
    void onReply(Bundle response, Object... obj);
}
