/*
 * Shows a non-cancelable dialog with shimmering text and two buttons. Each button reports a fixed
 * event name to the ClickCallback and closes the dialog. Back presses are also logged to Firebase
 * Analytics. The owner must call setClickListener before the dialog can be clicked or backed out
 * of, because the listener is used without a null check.
 */
package com.RalraVio.Free.FileRecovery.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.ads.callback.ClickCallback;
import com.andexert.library.RippleView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.supercharge.shimmerlayout.ShimmerLayout;

public final class ExitDialog extends Dialog implements View.OnClickListener {
    private FirebaseAnalytics analytics;
    private ClickCallback clickListener;
    private Context context;

    public ExitDialog(Context context) {
        super(context, R.style.DialogCustomTheme);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog and differ only in the event name passed to the listener.
        if (view != null && view.getId() == R.id.btnFree) {
            clickListener.track("ClickTryDialog12");
            dismiss();
        } else if (view != null && view.getId() == R.id.btnExit) {
            clickListener.track("ClickButtonExit");
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        // Because the dialog is not cancelable, a touch outside does nothing, and the back key is
        // handled only in onBackPressed.
        setCancelable(false);
        setContentView(inflater.inflate(R.layout.dialog1_2, null));
        ((ShimmerLayout) findViewById(R.id.shimmer_text)).startShimmerAnimation();

        analytics = FirebaseAnalytics.getInstance(context);

        ((TextView) findViewById(R.id.btnExit)).setOnClickListener(this);
        ((RippleView) findViewById(R.id.btnFree)).setOnClickListener(this);
    }

    public void setClickListener(ClickCallback iClickDialog) {
        this.clickListener = iClickDialog;
    }

    /**
     * Needs onCreate to have set analytics first; the event name serves both as the event and as
     * its one parameter key and value.
     */
    private void logEvent(String event) {
        Bundle bundle = new Bundle();
        bundle.putString(event, event);
        analytics.logEvent(event, bundle);
    }

    @Override
    public void onBackPressed() {
        // With the dialog not cancelable, this super call does not close it, so the dismiss call
        // below is what closes it.
        super.onBackPressed();
        logEvent("dialog_12_back");
        clickListener.track("dialog_12_back");
        dismiss();
    }

}
