/*
 * Callback with no arguments, called to signal that some piece of work has completed.
 */
package com.RalraVio.Free.FileRecovery.listener;

public interface CompleteListener {

    void onComplete();
}
