package com.RalraVio.Free.FileRecovery.c;

/**
 * Names end in 2, so an Activity that implements this interface does not override its own onStart
 * or onStop through it.
 */
public interface LifecycleListener {

    void onStart2();

    void onStop2();
}
