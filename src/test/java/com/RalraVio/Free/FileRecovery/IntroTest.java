/*
 * Exercises the first-launch offer screens through the Screens helper and InAppBillingService. The
 * tests launch IntroActivity from the launcher intent, or Intro2Activity directly, click its views
 * and let the looper run for a given number of seconds. They then check the pay preference, the
 * logged event names, the next started screen and which views are visible. Before a screen
 * launches, InAppBillingService.sellPurchases and own set whether a purchase succeeds and which
 * purchases the store reports as owned.
 */
package com.RalraVio.Free.FileRecovery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.RalraVio.Free.FileRecovery.activities.StartActivity;
import com.RalraVio.Free.FileRecovery.ads.dialog.ExitDialog;
import com.RalraVio.Free.FileRecovery.ads.screen.Intro2Activity;
import com.RalraVio.Free.FileRecovery.ads.screen.IntroActivity;
import com.RalraVio.Free.FileRecovery.ads.util.BillingManager;
import com.RalraVio.Free.FileRecovery.ads.util.FirstLaunchPrefs;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Before
    public void setUp() {
        Screens.reset();
    }

    private static String pay(Activity activity) {
        return Preferences.getStringPref(Preferences.PAY_KEY, activity);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String started(Activity activity) {
        Intent next = Screens.next(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheOfferWithTheCloseButtonHiddenForTenSeconds() {
        IntroActivity intro = Screens.launch(Screens.launcher());
        // Launching from the launcher intent shows IntroActivity is the launcher screen. The
        // remote config offers the trial sku, and pay starts as FREE with the trial row selected.
        assertEquals("trial_3day_weekly", BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"));
        assertEquals("FREE", pay(intro));
        assertTrue(shown(intro, R.id.lnFree3DayTrue) && shown(intro, R.id.btnStart) && shown(intro, R.id.lnSubFalse));
        // Five and then six more seconds put the two checks on either side of ten: at 5 s the
        // close button is still invisible, and at 11 s it shows.
        Screens.idle(5);
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.imgCancel).getVisibility());
        Screens.idle(6);
        assertTrue(shown(intro, R.id.imgCancel));
        assertFalse(intro.isFinishing());
    }

    @Test
    public void planRowsSwitchThePlanAndItsButton() {
        IntroActivity intro = Screens.launch(Screens.launcher());
        // Tapping the subscription row selects it: the subscription button replaces the trial
        // button, and the trial row switches to its unselected form. Tapping that form brings the
        // first state back.
        intro.findViewById(R.id.lnSubFalse).performClick();
        assertTrue(shown(intro, R.id.lnSubTrue) && shown(intro, R.id.btnClick) && shown(intro, R.id.lnFree3DayFree));
        assertFalse(shown(intro, R.id.btnStart) || shown(intro, R.id.lnFree3DayTrue) || shown(intro, R.id.lnSubFalse));
        intro.findViewById(R.id.lnFree3DayFree).performClick();
        assertTrue(shown(intro, R.id.lnFree3DayTrue) && shown(intro, R.id.btnStart) && shown(intro, R.id.lnSubFalse));
        assertFalse(shown(intro, R.id.btnClick) || shown(intro, R.id.lnSubTrue));
    }

    @Test
    public void unpaidPurchasesStayFreeAndTheFirstOpensTheSecondOffer() {
        IntroActivity intro = Screens.launch(Screens.launcher());
        // The trial button records ClickTryApp at once. The purchase answer arrives only once the
        // looper runs, and with no sale set up it fails.
        intro.findViewById(R.id.btnStart).performClick();
        assertEquals("ClickTryApp", Preferences.getStringPref(Preferences.CLICK_PAY_KEY, intro));
        Screens.idle(0);
        assertEquals("FREE", pay(intro));
        assertTrue(Screens.events().contains("ClickTryAppFail"));
        // The failed trial purchase opens Intro2Activity, while the failed subscription purchase
        // below starts nothing.
        assertEquals(Intro2Activity.class.getName(), started(intro));

        intro.findViewById(R.id.lnSubFalse).performClick();
        intro.findViewById(R.id.btnClick).performClick();
        Screens.idle(0);
        assertEquals("FREE", pay(intro));
        assertTrue(Screens.events().contains("ClickSubscripApp_Fail"));
        assertNull("only step 0 opens the second offer", started(intro));
    }

    @Test
    public void soldPurchaseGoesOnToTheApp() {
        // Purchases are made to succeed before launch, so the trial purchase sets pay to TRY and
        // moves on to StartActivity.
        InAppBillingService.sellPurchases(true);
        IntroActivity intro = Screens.launch(Screens.launcher());
        intro.findViewById(R.id.btnStart).performClick();
        Screens.idle(0);
        assertEquals("TRY", pay(intro));
        assertEquals(StartActivity.class.getName(), started(intro));
    }

    @Test
    public void ownedSubscriptionIsAcceptedOnlyWithTheExpectedPayload() {
        // An owned subscription whose payload is not "bem" does not unlock the app, so the intro
        // stays open.
        InAppBillingService.own("subs", "sub_weekly", "other", true);
        IntroActivity intro = Screens.launch(Screens.launcher());
        assertFalse(intro.isFinishing());

        InAppBillingService.own("subs", "sub_weekly", "bem", true);
        // The purchases-updated broadcast makes the screen look at owned purchases again. With
        // payload "bem" it now sets pay to PAY and goes on to StartActivity.
        intro.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        Screens.idle(0);
        assertEquals("PAY", pay(intro));
        assertEquals(StartActivity.class.getName(), started(intro));
    }

    @Test
    public void closeButtonOpensTheExitDialogWhoseButtonsTryAgainOrLeave() {
        IntroActivity intro = Screens.launch(Screens.launcher());
        // Eleven seconds pass the time the close button stays hidden, so it can be tapped.
        Screens.idle(11);
        intro.findViewById(R.id.imgCancel).performClick();
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());

        // The dialog's free button tries a purchase that fails. After a second of idling, the
        // failure event is logged and the dialog is showing again.
        exit.findViewById(R.id.btnFree).performClick();
        Screens.idle(1);
        assertTrue(Screens.events().contains("dialog12_button_FAIL"));
        assertTrue("a failed try shows the dialog again", exit.isShowing());

        // The exit button leaves with pay still FREE, starting StartActivity and finishing the
        // intro.
        exit.findViewById(R.id.btnExit).performClick();
        assertEquals("FREE", pay(intro));
        assertEquals(StartActivity.class.getName(), started(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void closeButtonLeavesAtOnceWhenNoIsYes() {
        IntroActivity intro = Screens.launch(Screens.launcher());
        // With the no flag set to "yes", the close button skips the exit dialog and leaves at
        // once.
        Preferences.putStringPref(intro, Preferences.NO_KEY, "yes");
        intro.findViewById(R.id.imgCancel).performClick();
        assertEquals(StartActivity.class.getName(), started(intro));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterLaunchOrNoOfferGoesStraightOn() {
        // A launch that is not the first skips the offer and finishes straight away.
        new FirstLaunchPrefs(Screens.app()).setFirstTimeLaunch(false);
        IntroActivity later = Screens.launch(Screens.launcher());
        assertEquals(StartActivity.class.getName(), started(later));
        assertTrue(later.isFinishing());

        new FirstLaunchPrefs(Screens.app()).setFirstTimeLaunch(true);
        // A fresh FirebaseRemoteConfig replaces the one that held the offer sku, and then even a
        // first launch goes straight on.
        BillingManager.getInstance().setRemoteConfig(new com.google.firebase.remoteconfig.FirebaseRemoteConfig());
        IntroActivity noOffer = Screens.launch(Screens.launcher());
        assertEquals(StartActivity.class.getName(), started(noOffer));
    }

    @Test
    public void secondOfferClosesOrBuysAndRemembersOwnedPurchases() {
        Intro2Activity offer = Screens.launch(Intro2Activity.class);
        // Without a sale, the buy button's purchase fails and logs buyYearSub2Fail; the cancel
        // text then closes the screen.
        offer.findViewById(R.id.lnButton).performClick();
        Screens.idle(0);
        assertTrue(Screens.events().contains("buyYearSub2Fail"));
        offer.findViewById(R.id.text_cancel).performClick();
        assertTrue(offer.isFinishing());

        // Owning the trial sku as a subscription with payload "bem" makes the next Intro2Activity
        // store is_ads = 1 in the image_recover preferences.
        InAppBillingService.own("subs", "trial_3day_weekly", "bem", true);
        Intro2Activity owner = Screens.launch(Intro2Activity.class);
        assertEquals(1, owner.getSharedPreferences("image_recover", 0).getInt("is_ads", 0));
    }
}
