package com.RalraVio.Free.FileRecovery.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.RalraVio.Free.FileRecovery.R;

public final class RatingDialog extends Dialog {
    private Context context;

    /**
     * Returns the context given to the constructor, which supplies the package name and starts the
     * store activity.
     */
    public final Context getHostContext() {
        return this.context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        // With cancel turned off, back presses and outside taps leave the dialog open; the click
        // handlers below dismiss it.
        setCancelable(false);
        setContentView(inflater.inflate(R.layout.dialog_rating, null));
        findViewById(R.id.constraintRating).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String packageName = RatingDialog.this.getHostContext().getPackageName();
                try {
                    RatingDialog.this.getHostContext().startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    // no store app installed, open the store page in a browser
                    RatingDialog.this.getHostContext().startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                // The dismiss runs 500 ms after the click, on the looper of the thread that
                // handled the click, which is the main thread for view clicks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        RatingDialog.this.dismiss();
                    }
                }, 500L);
            }
        });
        // Same steps as the handler above, so a change to the store links has to be made in both.
        findViewById(R.id.btnRating).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String packageName = RatingDialog.this.getHostContext().getPackageName();
                try {
                    RatingDialog.this.getHostContext().startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    RatingDialog.this.getHostContext().startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        RatingDialog.this.dismiss();
                    }
                }, 500L);
            }
        });
    }

    public RatingDialog(Context context) {
        super(context, R.style.DialogCustomTheme);
        this.context = context;
    }
}
