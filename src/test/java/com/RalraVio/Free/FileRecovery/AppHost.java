/*
 * Drives one app start under Robolectric and prints where it ends. launch builds and sets up the
 * activity named by an intent, then lets the main looper run for a second. The loop in start keeps
 * launching the next started activity while the current one is finishing. texts walks the final
 * window's views depth first to collect the visible, non-empty texts, and a dialog that is still
 * showing is printed after the screen.
 */
package com.RalraVio.Free.FileRecovery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app: Robolectric stands for the device. It opens the
 * manifest's launcher screen as a launcher does (App comes from the manifest), follows the
 * screens that it hands on to, and prints the screen reached with the texts that it shows.
 * Run it with: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        Intent next;
        // Stops at the first screen that stays open, or at a finishing screen that started
        // nothing. next is read only when isFinishing is true.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(next);
        }
        StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        texts(activity.getWindow().getDecorView(), screen);
        // Only the most recent dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("Dialog: ").append(dialog.getClass().getName()).append("\n");
            texts(dialog.getWindow().getDecorView(), screen);
        }
        System.out.print(screen);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent has to name its component explicitly. The class is loaded by that name, and
        // asSubclass throws ClassCastException when it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Running one second of looper time lets tasks posted with delays up to that long run
        // before the screen is judged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden group hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses of TextView, such as Button and EditText, are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append("\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
