/*
 * Shows a non-cancelable dialog with shimmering text. The try image and the background layout each
 * report to a ClickCallback and close the dialog. Only the background choice and the back key log
 * to Firebase Analytics. The back key neither notifies the listener nor closes the dialog.
 */
package com.RalraVio.Free.FileRecovery.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.ads.callback.ClickCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.supercharge.shimmerlayout.ShimmerLayout;

public final class VipDialog extends Dialog implements View.OnClickListener {
    private FirebaseAnalytics analytics;
    private ClickCallback clickListener;
    private Context context;

    public VipDialog(Context context) {
        super(context, R.style.DialogCustomTheme);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (view != null && view.getId() == R.id.rlTry) {
            clickListener.track("sub21Try");
            dismiss();
        } else if (view != null && view.getId() == R.id.rlDialogFirst) {
            clickListener.track("sub21bg");
            logEvent("sub21bg");
            dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        setCancelable(false);
        setContentView(inflater.inflate(R.layout.dialog_vip_n, null));
        ((ShimmerLayout) findViewById(R.id.shimmer_text)).startShimmerAnimation();
        analytics = FirebaseAnalytics.getInstance(context);
        ((ConstraintLayout) findViewById(R.id.lnln)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.rlTry)).setOnClickListener(this);
        ((ConstraintLayout) findViewById(R.id.rlDialogFirst)).setOnClickListener(this);
    }

    /**
     * Must be set before a click reaches onClick, which calls the listener without a null check.
     */
    public void setClickListener(ClickCallback iClickDialog) {
        this.clickListener = iClickDialog;
    }

    private void logEvent(String event) {
        Bundle bundle = new Bundle();
        bundle.putString(event, event);
        analytics.logEvent(event, bundle);
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, this super call leaves it open, so the back key
        // only logs the event.
        super.onBackPressed();
        logEvent("sub21Back");
    }

}
