/*
 * Shared Robolectric helpers for every test class. reset clears static app state left by the
 * previous test, launch brings a screen fully up, and next reads which screen it asked for. A
 * paused executor lets a test decide exactly when background tasks run. Each step that posts to
 * the main thread is followed by idling, so assertions see its result.
 */
package com.RalraVio.Free.FileRecovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.RalraVio.Free.FileRecovery.activities.SeeAllActivity;
import com.RalraVio.Free.FileRecovery.utils.ToastUtil;
import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start screens as the app does, let time pass, run background work. */
final class Screens {
    static void reset() {
        // Static state lives on between tests in the same process, so billing records, the cached
        // toast instance and the folders from the last scan are cleared first.
        InAppBillingService.reset();
        ToastUtil.instance = null;
        SeeAllActivity.recoveredFolders.clear();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Creates, starts and resumes the screen that the intent names, then lets queued work run. */
    static <T extends Activity> T launch(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name one explicitly,
            // or getComponent gives null and this throws.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            // Work the screen posted while starting up runs before the caller looks at it.
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app(), type));
    }

    static Intent next(Activity from) {
        // Returns and consumes the oldest started-activity intent not yet read, or null when there
        // is none.
        return shadowOf(from).getNextStartedActivity();
    }

    static void idle(long seconds) {
        // Advances the paused main looper's clock by the given seconds and runs everything due by
        // then; zero runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Holds the app's background tasks until runBackground. */
    static PausedExecutorService pauseBackground() {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks started after this call queue on the returned executor instead of running.
        ShadowPausedAsyncTask.overrideExecutor(background);
        return background;
    }

    /** Runs the background tasks held so far, then what they hand to the main thread. */
    static void runBackground(PausedExecutorService background) {
        background.runAll();
        idle(0);
    }

    /** The analytics events logged so far. */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Keeps the second space-separated word of each message logged under the
            // FirebaseAnalytics tag; tests match it against event names such as sub21TryFail.
            events.add(item.msg.split(" ")[1]);
        }
        return events;
    }
}
