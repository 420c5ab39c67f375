/*
 * Launch router that sends the user to LockScreenActivity when the lock flag is on and a password
 * is stored, with the extra "ispass" set to the literal string "null". Every other case goes to
 * MainActivity. Each branch finishes this activity, so Back never returns to it.
 */
package com.RalraVio.Free.FileRecovery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.utils.Preferences;

public class StartActivity extends AppCompatActivity {
    @Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // With the lock on but no stored password, MainActivity still opens directly.
        if (Preferences.readBoolean(Preferences.IS_LOCK_KEY,this)){
            Log.e("???????????","///"+Preferences.readBoolean(Preferences.IS_LOCK_KEY,this));
            if (Preferences.getStringPref(Preferences.PASSWORD_KEY,getApplicationContext()) != null) {
                Intent intent = new Intent(StartActivity.this, LockScreenActivity.class);
                intent.putExtra("ispass", "null");
                startActivity(intent);
                finish();
            }else {
                Intent mainIntent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }

        }else {
            Intent mainIntent = new Intent(StartActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }



    }
}
