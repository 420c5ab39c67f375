/*
 * Process-wide toast helper that reuses one Toast, so each call to show replaces the text of that
 * same toast instead of queueing a new one.
 */
package com.RalraVio.Free.FileRecovery.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private Toast toast;
    public static ToastUtil instance;
    Context context;

    public static ToastUtil getInstance(Context context) {
        // Only the first caller's context is used; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    private ToastUtil(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        this.context = context;
    }

    public boolean show(String msg) {
        toast.setText(msg);
        toast.show();
        return true;
    }
}
