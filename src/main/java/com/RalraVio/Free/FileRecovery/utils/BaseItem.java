/*
 * Abstract base giving subclasses a timestamp field; Item fills it with the file's last-modified
 * time.
 */
package com.RalraVio.Free.FileRecovery.utils;

public abstract class BaseItem {
    protected long timestamp;
}
