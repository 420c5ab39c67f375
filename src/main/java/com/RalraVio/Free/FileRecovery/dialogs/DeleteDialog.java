/*
 * Shows a confirmation dialog for deleting files: OK runs the supplied CompleteListener and then
 * closes the dialog, while Cancel only closes it.
 */
package com.RalraVio.Free.FileRecovery.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.listener.CompleteListener;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for both buttons and tells them apart by view id in
 * onClick.
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

    private Button okButton, cancelButton;
    private Activity activity;
    private CompleteListener callback;
    private ArrayList<String> files;
    public DeleteDialog(Activity activity, CompleteListener callback, ArrayList<String> files) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.files = files;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since window features
        // cannot be changed once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);

        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:{
                // The listener runs before dismiss(), so its work starts while the dialog is still
                // showing.
                callback.onComplete();
                dismiss();
                break;
            }
            case R.id.btn_cancel:{
                dismiss();
                break;
            }
            default:
                break;
        }
    }
}
