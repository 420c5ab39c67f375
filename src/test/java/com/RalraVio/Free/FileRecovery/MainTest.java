/*
 * Tests MainActivity: the storage permission request and what refusing it leads to, ads shown only
 * to unpaid users, the reminder service, the rating dialog, the scan card, and the ripple that
 * GPSImageView gets. Most tests launch through Screens with pay set to FREE. The first test drives
 * the lifecycle by hand through an ActivityController instead, so it can reach a restart. request
 * reads the latest permission request Robolectric recorded, and ratingDialogs counts RatingDialogs
 * among every dialog shown so far in the test, so the count grows across several launches.
 */
package com.RalraVio.Free.FileRecovery;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.RippleDrawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.RalraVio.Free.FileRecovery.activities.LoadingActivity;
import com.RalraVio.Free.FileRecovery.activities.MainActivity;
import com.RalraVio.Free.FileRecovery.ads.service.ServiceAds;
import com.RalraVio.Free.FileRecovery.dialogs.RatingDialog;
import com.RalraVio.Free.FileRecovery.utils.ConfirmDialog;
import com.RalraVio.Free.FileRecovery.utils.GPSImageView;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] BOTH = {READ, WRITE};
    /**
     * One denial for each of the two permissions, in the same order as BOTH.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Before
    public void setUp() {
        Screens.reset();
        Preferences.putStringPref(Screens.app(), Preferences.PAY_KEY, "FREE");
    }

    private static ShadowActivity.PermissionsRequest request(MainActivity main) {
        return shadowOf(main).getLastRequestedPermission();
    }

    private static int ratingDialogs() {
        int count = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof RatingDialog ? 1 : 0;
        }
        return count;
    }

    @Test
    public void storagePermissionIsAskedOnCreateAndRestartAndRefusalCloses() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With nothing granted yet, both storage permissions are requested together with code 631.
        assertEquals(631, request(main).requestCode);
        assertEquals(Arrays.asList(BOTH), Arrays.asList(request(main).requestedPermissions));

        // Once read is granted, the restart asks only for write, so each request lists just the
        // permissions still missing.
        shadowOf((Application) Screens.app()).grantPermissions(READ);
        controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList(WRITE), Arrays.asList(request(main).requestedPermissions));
        // A grant leaves the screen open, while denying both closes it.
        main.onRequestPermissionsResult(631, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(main.isFinishing());
        main.onRequestPermissionsResult(631, BOTH, DENIED);
        assertTrue(main.isFinishing());
    }

    @Test
    public void afterAPermanentRefusalTheNextAskLeadsToTheSettingsPage() {
        MainActivity first = Screens.launch(MainActivity.class);
        // While a rationale should be shown, a denial only leads to asking again on the next
        // launch, with no ConfirmDialog.
        shadowOf(Screens.app().getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        first.onRequestPermissionsResult(631, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        MainActivity second = Screens.launch(MainActivity.class);
        assertFalse("a denial with a rationale asks again", ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        // With the rationale off, the denial counts as permanent. The third launch then shows a
        // ConfirmDialog, whose done button opens this app's details page in the system settings
        // for result, with the same code 631.
        shadowOf(Screens.app().getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        second.onRequestPermissionsResult(631, BOTH, DENIED);
        MainActivity third = Screens.launch(MainActivity.class);
        ConfirmDialog dialog = null;
        // The last ConfirmDialog among all shown dialogs is picked, because the latest dialog may
        // be a different one, such as the rating dialog.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof ConfirmDialog ? (ConfirmDialog) shown : dialog;
        }
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_done).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(third).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + Screens.app().getPackageName(), settings.intent.getDataString());
        assertEquals(631, settings.requestCode);
    }

    @Test
    public void freeShowsTheBannerAndTwoTimedInterstitials() {
        MainActivity main = Screens.launch(MainActivity.class);
        // A free user gets an AdView as the first child of rlAds.
        assertTrue(((ViewGroup) main.findViewById(R.id.rlAds)).getChildAt(0) instanceof AdView);
        assertNotNull(((ImageView) main.findViewById(R.id.background_main)).getDrawable());
        Screens.idle(46);
        assertNull(Preferences.getStringPref(Preferences.ADS_BLOCKED_KEY, main));
        // The idle times add up: the flag is still unset at 46 s and reads "yes" at 97 s, so
        // whatever sets it runs between those two points.
        Screens.idle(51);
        assertEquals("yes", Preferences.getStringPref(Preferences.ADS_BLOCKED_KEY, main));
    }

    @Test
    public void paidHidesTheBannerAndShowsNoInterstitial() {
        Preferences.putStringPref(Screens.app(), Preferences.PAY_KEY, "PAY");
        MainActivity main = Screens.launch(MainActivity.class);
        assertEquals(ViewGroup.GONE, main.findViewById(R.id.rlAds).getVisibility());
        // Even after 100 seconds a paid user's ads-blocked flag stays unset, and the banner
        // container is gone.
        Screens.idle(100);
        assertNull(Preferences.getStringPref(Preferences.ADS_BLOCKED_KEY, main));
    }

    @Test
    public void startsTheReminderService() {
        Screens.launch(MainActivity.class);
        // Launching MainActivity starts ServiceAds as the next started service.
        Intent service = shadowOf((Application) Screens.app()).getNextStartedService();
        assertEquals(ServiceAds.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void ratingDialogShowsInAListedCountryDuringTheFirstThreeLaunches() {
        MainActivity main = Screens.launch(MainActivity.class);
        // The test's default SIM country counts as listed, unlike the "fr" case below, so the
        // first launch shows one rating dialog.
        assertEquals(1, ratingDialogs());
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        // The rating button opens this package's store page through a market link, and the dialog
        // is closed after a second.
        rating.findViewById(R.id.btnRating).performClick();
        Intent store = Screens.next(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + Screens.app().getPackageName(), store.getDataString());
        Screens.idle(1);
        assertFalse(rating.isShowing());

        Screens.launch(MainActivity.class);
        Screens.launch(MainActivity.class);
        Screens.launch(MainActivity.class);
        // Four launches in this test bring the count preference to 4, but only three rating
        // dialogs were shown in total, so the fourth launch adds none.
        assertEquals(4, Screens.app().getSharedPreferences("image_recover", 0).getInt("count", 0));
        assertEquals("none on the fourth launch", 3, ratingDialogs());
    }

    @Test
    public void noRatingDialogInACountryNotListed() {
        TelephonyManager telephony = (TelephonyManager) Screens.app().getSystemService(Context.TELEPHONY_SERVICE);
        // Setting "fr" as the SIM country keeps the rating dialog from showing.
        shadowOf(telephony).setSimCountryIso("fr");
        Screens.launch(MainActivity.class);
        assertEquals(0, ratingDialogs());
    }

    @Test
    public void scanCardOpensTheScan() {
        MainActivity main = Screens.launch(MainActivity.class);
        // The scan card opens LoadingActivity.
        main.findViewById(R.id.cv_scan).performClick();
        assertEquals(LoadingActivity.class.getName(), Screens.next(main).getComponent().getClassName());
    }

    @Test
    public void clickableIconsGetARippleUnlessTheirAttributeSaysOtherwise() {
        // An icon built without attributes is clickable and gets a RippleDrawable background. An
        // icon whose attributes set clickable to false stays unclickable and has no background.
        GPSImageView icon = new GPSImageView(Screens.app());
        assertTrue(icon.isClickable());
        assertTrue(icon.getBackground() instanceof RippleDrawable);
        GPSImageView plain = new GPSImageView(Screens.app(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.clickable, "false").build());
        assertFalse(plain.isClickable());
        assertNull(plain.getBackground());
    }
}
