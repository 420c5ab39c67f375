/*
 * Shows a non-cancelable dialog with two clickable rows, each of which reports its choice to a
 * ClickCallback and closes the dialog. The ads row and the back key also log to Firebase
 * Analytics, while the trial row only reports to the listener. setClickListener must be called
 * before any click or back press, because both use the listener unchecked.
 */
package com.RalraVio.Free.FileRecovery.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.ads.callback.ClickCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class TrialSubscriptionDialog extends Dialog implements View.OnClickListener {
    private FirebaseAnalytics analytics;
    private ClickCallback clickListener;
    private Context context;

    public TrialSubscriptionDialog(Context context) {
        super(context, R.style.DialogCustomTheme);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Only this branch also logs to Firebase, using the same event name it sends to the
        // listener.
        if (view != null && view.getId() == R.id.txtAds) {
            clickListener.track("sub22Ads");
            logEvent("sub22Ads");
            dismiss();
        } else if (view != null && view.getId() == R.id.txtTrial) {
            clickListener.track("sub22Try");
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        setCancelable(false);
        setContentView(inflater.inflate(R.layout.dialog_sound, null));
        analytics = FirebaseAnalytics.getInstance(context);
        ((RelativeLayout) findViewById(R.id.txtAds)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.txtTrial)).setOnClickListener(this);
    }

    public void setClickListener(ClickCallback iClickDialog) {
        this.clickListener = iClickDialog;
    }

    /**
     * Requires the analytics instance that onCreate sets.
     */
    private void logEvent(String event) {
        Bundle bundle = new Bundle();
        bundle.putString(event, event);
        analytics.logEvent(event, bundle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The logged name differs from the one passed to the listener below: snake case here,
        // camel case there.
        logEvent("sub_22_back");
        clickListener.track("sub22Back");
        dismiss();
    }

}
