/*
 * Callback that receives a single action string from its caller.
 */
package com.RalraVio.Free.FileRecovery.ads.callback;

public interface ActionCallback {
    void onAction(String action);
}
