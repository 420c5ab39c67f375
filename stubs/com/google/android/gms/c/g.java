/*
 * Stand-in for the Play services task, under the name the app calls it by (Play services are not
 * served here): a task that has already completed; its listeners run on the main thread.
 */
package com.google.android.gms.c;

import android.os.Handler;
import android.os.Looper;

public class g<T> {
    private final boolean successful;

    public g(boolean successful) {
        this.successful = successful;
    }

    /** Adds a completion listener. */
    public g<T> a(final c<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(g.this);
            }
        });
        return this;
    }

    /** Whether the task succeeded. */
    public boolean b() {
        return successful;
    }
}
