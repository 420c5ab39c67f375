/*
 * Calls its listener whenever a broadcast arrives and ignores the intent's contents and action.
 * The intents it receives depend on the filter chosen by whoever registers it.
 */
package com.RalraVio.Free.FileRecovery.ads.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that forwards every received broadcast to its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    private final Listener listener;

    /**
     * Construct a new broadcast receiver.
     * @param listener The listener to notify when broadcasts are received; may be null.
     */
    public IabBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check allows a receiver with no listener, which then drops every broadcast.
        if (this.listener != null)
            this.listener.onBroadcastReceived();
    }

    /**
     * The listener registered by the owner of an instance of this class.
     */
    public interface Listener {
        /**
         * Called when a broadcast is received.
         */
        void onBroadcastReceived();
    }
}
