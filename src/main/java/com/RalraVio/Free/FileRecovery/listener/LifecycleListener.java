package com.RalraVio.Free.FileRecovery.listener;

/**
 * The two answers of the restore dialog: share the chosen files with another app, or choose a
 * folder on this device to restore them into.
 */
public interface LifecycleListener {

    void onShare();

    void onChooseFolder();
}
