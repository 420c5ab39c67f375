/*
 * Home screen that asks for storage permission and routes taps to scanning or settings. When
 * PAY_KEY reads "FREE" it shows a banner and, unless ADS_BLOCKED_KEY is "yes", two delayed
 * interstitials that then set that flag. onCreate also starts ServiceAds if it is not running and
 * counts launches in the "image_recover" preferences. During the first three launches it shows a
 * rating dialog when the device country is in the remote "countryRate" list. onDestroy sets the
 * ads flag again and resets the success and first-launch preferences.
 */
package com.RalraVio.Free.FileRecovery.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.ads.loader.AdLoader;
import com.RalraVio.Free.FileRecovery.ads.service.ServiceAds;
import com.RalraVio.Free.FileRecovery.ads.util.BillingManager;
import com.RalraVio.Free.FileRecovery.ads.util.FirstLaunchPrefs;
import com.RalraVio.Free.FileRecovery.dialogs.RatingDialog;
import com.RalraVio.Free.FileRecovery.utils.MediaUtils;
import com.RalraVio.Free.FileRecovery.utils.PermissionUtils;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.google.android.gms.ads.AdSize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private CardView scanCard;
    private RelativeLayout adsLayout;
    private FirstLaunchPrefs firstLaunchPrefs;

    /**
     * These are placeholders. onCreate replaces both with the comma-separated list read from the
     * remote config.
     */
    String countryRates = "";
    String[] countryCodes = countryRates.split(",");
    int launchCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before any views are set up. onRestart repeats this call, so PermissionUtils is
        // asked again each time the screen returns after being stopped.
        requestStoragePermission();
        firstLaunchPrefs = new FirstLaunchPrefs(this);
        scanCard = findViewById(R.id.cv_scan);
        LinearLayout settingLayout = findViewById(R.id.ln_setting);
        scanCard.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        adsLayout = findViewById(R.id.rlAds);
        if (Preferences.getStringPref(Preferences.PAY_KEY,MainActivity.this).equals("FREE")) {
            adsLayout.setVisibility(View.VISIBLE);
            AdLoader.loadBanner(
                    this, adsLayout, "BANNER_AD_UNIT_ID",
                    AdSize.BANNER);
        }else {
            adsLayout.setVisibility(View.GONE);
        }



        ImageView background = findViewById(R.id.background_main);
        background.setImageBitmap(MediaUtils.decodeSampledBitmap(getResources(), R.drawable.background_main));


        // Ads are scheduled when the flag is missing or holds anything but "yes"; only the exact
        // value "yes" suppresses them.
        if (Preferences.getStringPref(Preferences.ADS_BLOCKED_KEY, this)!=null){
            if (!Preferences.getStringPref(Preferences.ADS_BLOCKED_KEY, this).equals("yes")){
                scheduleAds();
            }
        } else {
            scheduleAds();
        }
        // Checking first avoids sending ServiceAds another start command on every onCreate while
        // it is already listed as running.
        if (!isServiceRunning(ServiceAds.class)){
            startService(new Intent(MainActivity.this, ServiceAds.class));
        }



        // Replaces the placeholder list. Entries must be lowercase two-letter codes with no spaces
        // around the commas, because getSimCountry returns lowercase only and the match below uses
        // exact equals.
        countryRates = BillingManager.getInstance().getRemoteConfig().getString("countryRate");
        countryCodes = countryRates.split(",");

        // The counter survives restarts in private preferences. On the first launch 0 becomes 1;
        // on the fourth, 3 becomes 4, which fails the <= 3 test below. So the dialog can appear
        // only on launches one to three.
        launchCount = getSharedPreferences("image_recover", Context.MODE_PRIVATE).getInt("count", 0);
        launchCount += 1;

        getSharedPreferences("image_recover", Context.MODE_PRIVATE).edit().putInt("count", launchCount).apply();

        // Reading back right after apply() already sees the new value, because apply updates the
        // in-memory copy at once.
        if (getSharedPreferences("image_recover", Context.MODE_PRIVATE).getInt("count", 0) <=3) {
            // A code listed twice shows the dialog twice, because each equal entry creates and
            // shows its own RatingDialog. The country lookup is repeated on every pass.
            for (String countryCode : countryCodes) {
                String countryNew =getSimCountry(MainActivity.this);
                if(countryNew.equals(countryCode)) {
                    RatingDialog dialog = new RatingDialog(this);
                    dialog.show();
                }
            }
        }

    }

    // get country code
    private static String getSimCountry(Context context) {
        // Tries sources in order: the SIM country, then the network country (through
        // getOperatorCountry on CDMA phones), then the first system locale, and finally "us". A
        // candidate is accepted only with exactly two characters and is returned lowercased, so
        // the result is never null.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                // SIM country code is available
                return simCountry.toLowerCase();
            }
            String networkCountry;
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // CDMA network mobile devices
                networkCountry = getOperatorCountry();
            } else {
                // GSM network devices
                networkCountry = tm.getNetworkCountryIso();
            }
            if (networkCountry != null && networkCountry.length() == 2) {
                // network operator country code is available
                return networkCountry.toLowerCase();
            }
        }

        // Fall back to the country of the system locale
        String code;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            code = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }else {
            code = context.getResources().getConfiguration().locale.getCountry();
        }

        if (code != null && code.length() == 2) {
            // country code is available
            return code.toLowerCase();
        }
        // Default to USA
        return "us";
    }

    /**
     * Reads a system property through reflection, since SystemProperties is not public API. The
     * first three digits of the numeric operator id pick the country, and only the three listed
     * values map to a code. Any other prefix reaches the final null. A short, non-numeric or
     * missing value, or a reflection failure, is caught and also yields null, which getSimCountry
     * treats as unavailable.
     */
    @SuppressLint("PrivateApi")
    private static String getOperatorCountry() {
        try {
            final Class clz = Class.forName("android.os.SystemProperties");
            final Method method = clz.getMethod("get", String.class);
            String defPcsHplmn = (String) method.invoke(clz, "ro.cdma.home.operator.numeric");

            /**
             *  410 - Pakistan
             *  470 - Bangladesh
             *  621 - Nigeria
             */

            switch (Integer.parseInt(defPcsHplmn.substring(0, 3))) {
                case 621:
                    return "NG";
                case 410:
                    return "PK";
                case 470:
                    return "BD";
            }

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | StringIndexOutOfBoundsException | NumberFormatException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }

        return null;

    }


    private void scheduleAds(){
        if (Preferences.getStringPref(Preferences.PAY_KEY,this).equals("FREE")) {
            // CountDownTimer serves only as a delay, so onTick is empty. The first interstitial
            // comes after 45 s and the second 50 s later, about 95 s after scheduling.
            new CountDownTimer(45000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    AdLoader.showInterstitial(getApplicationContext(),
                            "INTERSTITIAL_AD_UNIT_ID");

                    new CountDownTimer(50000, 1000) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            AdLoader.showInterstitial(getApplicationContext(),
                                    "INTERSTITIAL_AD_UNIT_ID");
                            // Setting the flag after the second ad makes later onCreate calls skip
                            // scheduleAds while it stays "yes".
                            Preferences.putStringPref(getApplicationContext(), Preferences.ADS_BLOCKED_KEY,"yes");
                        }
                    }.start();
                }
            }.start();
        }
    }




    @Override
    protected void onRestart() {
        super.onRestart();
        requestStoragePermission();
    }

    @Override
    public void onClick(View view) {
        // MainActivity is not finished here, so Back from the scan or settings screen returns to
        // it.
        switch (view.getId()) {

            case R.id.cv_scan:

                Intent scansIntent = new Intent(MainActivity.this, LoadingActivity.class);
                startActivity(scansIntent);
                break;

            case R.id.ln_setting:

                Intent settingIntent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(settingIntent);
                break;
        }
    }

    /**
     * Matches by fully qualified class name. Integer.MAX_VALUE asks for the whole running-service
     * list, so no entry is cut off.
     */
    private Boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A false result from PermissionUtils closes the screen; the super call still runs
        // afterwards.
        if (!PermissionUtils.onPermissionResult(this, permissions, grantResults)) {
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestStoragePermission() {
        PermissionUtils.requestStoragePermission(this, /*requestCode*/ 631);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each destroy sets the flag to "yes", so the next onCreate skips the interstitial timers
        // even if they never fired.
        Preferences.putStringPref(getApplicationContext(), Preferences.ADS_BLOCKED_KEY,"yes");
        Preferences.putStringPref(MainActivity.this,Preferences.SUCCESS_KEY,"no");
        firstLaunchPrefs.setFirstTimeLaunch(true);

    }


}
