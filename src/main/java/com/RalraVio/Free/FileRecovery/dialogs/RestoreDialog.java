/*
 * Asks the user to pick one of two targets, another app or this device, and reports the choice to
 * a LifecycleListener. Tapping the other-app row or the your-device row sets selection to 0 or 1
 * and moves the tick icon to that row. OK then calls onShare for 0 or onChooseFolder for 1. Cancel
 * just closes the dialog.
 */
package com.RalraVio.Free.FileRecovery.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.listener.LifecycleListener;

public class RestoreDialog extends Dialog implements View.OnClickListener {

    private Button okButton, cancelButton;
    private Activity activity;
    private View otherAppLayout, yourDeviceLayout;
    private LifecycleListener listener;
    private AppCompatImageView otherAppImage, yourDeviceImage;
    /**
     * This starts at 0, so pressing OK without touching either option takes the onShare path.
     */
    private int selection = 0;

    /**
     * Holds the activity and the listener; nothing is shown until show() triggers onCreate.
     */
    public RestoreDialog(Activity activity, LifecycleListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features cannot change after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_restore);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);

        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        otherAppImage = findViewById(R.id.img_other_app);
        yourDeviceImage = findViewById(R.id.img_your_device);
        otherAppLayout = findViewById(R.id.ln_other_app);
        yourDeviceLayout = findViewById(R.id.ln_your_device);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The two option rows share this listener with the buttons, so onClick tells them apart by
        // id.
        otherAppLayout.setOnClickListener(this);
        yourDeviceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:{
            // The order differs between the two cases. 0 calls onShare before dismiss(), while 1
            // dismisses before onChooseFolder. Any other value does nothing.
            switch (selection) {
                case 0:
                    listener.onShare();
                    dismiss();
                    break;
                case 1:
                    dismiss();
                    listener.onChooseFolder();
                    break;
                default:
                    break;
            }
            break;
        }
            case R.id.btn_cancel:{
                // Closes without calling the listener, whatever the selection.
                dismiss();
                break;
            }
            case R.id.ln_other_app: {
                // Only selection and the two icons change here; the dialog stays open until OK or
                // Cancel.
                selection = 0;
                otherAppImage.setImageResource(R.drawable.ic_tick);
                yourDeviceImage.setImageResource(R.drawable.ic_non_check);
                break;
            }
            // Mirrors the case above: selection 1 and the tick on the device row, so OK will call
            // onChooseFolder.
            case R.id.ln_your_device:{
                selection = 1;
                otherAppImage.setImageResource(R.drawable.ic_non_check);
                yourDeviceImage.setImageResource(R.drawable.ic_tick);
                break;
            }
            default:
                break;
        }
    }
}
