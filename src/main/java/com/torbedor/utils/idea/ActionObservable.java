/*
 * Holds the abstract receiver type that ActionManager delivers intents to.
 */
package com.torbedor.utils.idea;

import android.content.Context;
import android.content.Intent;

public class ActionObservable {

    public abstract static class ActionReceiver {
        public abstract void onReceive(Context context, Intent intent);
    }
}
