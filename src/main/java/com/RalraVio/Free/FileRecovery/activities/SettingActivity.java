/*
 * Settings screen whose switch turns the app lock on or off in Preferences under IS_LOCK_KEY,
 * showing the key-edit row only while the lock is on. The row's label reads create or edit,
 * depending on whether a password is stored. Tapping the row opens LockScreenActivity with the
 * extra "ispass" set to "1". Switch changes and row taps are logged to Firebase Analytics, and a
 * medium-rectangle banner appears when PAY_KEY reads "FREE".
 */
package com.RalraVio.Free.FileRecovery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.ads.loader.AdLoader;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private CardView editCard;
    private RelativeLayout adsLayout, editLayout;
    private TextView editLockText;
    private FirebaseAnalytics analytics=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.img_back).setOnClickListener(this);
        editCard = findViewById(R.id.cardViewEdit);
        editLockText = findViewById(R.id.txt_edit_lock);
        editLayout = findViewById(R.id.rel_edit);

        // Both views follow the stored flag, so the row matches the switch before any user input.
        if (Preferences.readBoolean(Preferences.IS_LOCK_KEY,this)){
            editLayout.setVisibility(View.VISIBLE);
            editCard.setVisibility(View.VISIBLE);
        }else {
            editCard.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
        }



        editLayout.setOnClickListener(this);
        SwitchCompat lockSwitch = findViewById(R.id.switch_lock);
        // The stored state is applied before the listener is attached. This first setChecked
        // therefore neither logs an event nor rewrites the preference.
        lockSwitch.setChecked(Preferences.readBoolean(Preferences.IS_LOCK_KEY,this));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){

                    logEvent("ClickLookOn");
                    editLayout.setVisibility(View.VISIBLE);
                    editCard.setVisibility(View.VISIBLE);
                    Preferences.writeBoolean(Preferences.IS_LOCK_KEY,true,SettingActivity.this);

                }else {
                    logEvent("ClickLookOff");
                    editLayout.setVisibility(View.GONE);
                    editCard.setVisibility(View.GONE);
                    Preferences.writeBoolean(Preferences.IS_LOCK_KEY,false,SettingActivity.this);
                }

            }
        });
        // Chosen once here; the label is also what onClick compares to pick the event name.
        if (Preferences.getStringPref(Preferences.PASSWORD_KEY,this) == null) {
            editLockText.setText(getString(R.string.create_key));
        }else {
            editLockText.setText(getString(R.string.edit_key));
        }



        adsLayout = findViewById(R.id.rlAds);
        if (Preferences.getStringPref(Preferences.PAY_KEY,SettingActivity.this).equals("FREE")) {
            adsLayout.setVisibility(View.VISIBLE);
            AdLoader.loadBanner(
                    this, adsLayout, "BANNER_AD_UNIT_ID",
                    AdSize.MEDIUM_RECTANGLE);
        }else {
            adsLayout.setVisibility(View.GONE);
        }
        // Assigned last. logEvent needs it, and logEvent is reached only from listeners that fire
        // after onCreate has returned.
        analytics= FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_edit:
                // Compares the label's text with the create_key string. The event name therefore
                // follows the label set in onCreate, not a fresh check of the stored password.
                if (editLockText.getText().equals(getString(R.string.create_key))){
                    logEvent("ClickCreateKey");

                }else {
                    logEvent("ClickEdit-Key");
                }
                Intent loginIntent = new Intent(this, LockScreenActivity.class);
                loginIntent.putExtra("ispass", "1");
                startActivity(loginIntent);
                break;
        }
    }
    private void logEvent(String eventName){
        Bundle bundle = new Bundle();
        // The event name serves as both the parameter key and its value.
        bundle.putString(eventName,eventName);

        analytics.logEvent(eventName,bundle);
    }
}
