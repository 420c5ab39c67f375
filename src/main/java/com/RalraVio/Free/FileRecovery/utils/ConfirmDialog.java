/*
 * Shows a dialog with no title bar, the given text and a done button. Tapping done closes the
 * dialog and then calls the listener's onConfirm.
 */
package com.RalraVio.Free.FileRecovery.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog(Context context, String text, ConfirmListener listener) {
        super(context);
        setupView(text, context);
        // The listener is set after the views are built; this works because clicks can only arrive
        // after construction returns.
        this.listener = listener;
    }

    private void setupView(String text, Context context) {
        // It has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_done)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_content)).setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
                // Dismissing first means the dialog is already closed when onConfirm runs, for
                // example when onConfirm starts another screen.
                dismiss();
                this.listener.onConfirm();
                return;
            default:
                return;
        }
    }
}
