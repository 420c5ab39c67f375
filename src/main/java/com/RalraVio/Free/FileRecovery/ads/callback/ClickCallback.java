/*
 * Receives the event name each dialog reports when the user makes a choice.
 */
package com.RalraVio.Free.FileRecovery.ads.callback;

public interface ClickCallback {
    void track(String event);
}
