/*
 * In-process broadcast bus in which receivers register with an IntentFilter in a static map.
 * sendBroadcast delivers synchronously, in registration order, to each receiver whose filter lists
 * the intent's action.
 */
package com.torbedor.utils.action;

import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.utils.idea.ActionObservable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionManager {

    private static final Map<ActionObservable.ActionReceiver, IntentFilter> mReceivers = new LinkedHashMap<>();

    public static void registerBroadcastReceiver(ActionObservable.ActionReceiver receiver, IntentFilter filter) {
        // Registering the same receiver again replaces its filter but keeps its original position.
        mReceivers.put(receiver, filter);
    }

    public static void unregisterBroadcastReceiver(ActionObservable.ActionReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        // Iterates over a snapshot so receivers may unregister themselves during delivery.
        for (Map.Entry<ActionObservable.ActionReceiver, IntentFilter> entry : new LinkedHashMap<>(mReceivers).entrySet()) {
            if (entry.getValue().hasAction(intent.getAction())) {
                entry.getKey().onReceive(IreaderApplication.getInstance(), intent);
            }
        }
    }
}
