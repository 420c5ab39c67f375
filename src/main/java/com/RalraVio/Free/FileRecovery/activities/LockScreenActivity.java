/*
 * Creates, edits or verifies a stored password before the main screen, keeping the value in
 * Preferences under PASSWORD_KEY. onResume reads the "ispass" extra and either routes away at once
 * or sets up the form as a create or edit screen. With "null", it opens MainActivity when no
 * password exists, or LoginActivity when one does. Save runs submitChange, which validates the
 * fields and opens MainActivity after storing a password. Every keystroke in any field hides the
 * error labels.
 */
package com.RalraVio.Free.FileRecovery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.RalraVio.Free.FileRecovery.utils.ToastUtil;

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleText, yourPassLabel, newPassLabel, notiText, newPassError, confirmError,confirmLabel;
    private ImageView backButton;
    private EditText oldPassInput, newPassInput, confirmInput;
    private Button saveButton;
    /**
     * Set in onResume to 0, 1 or 2 for the create, redirect and edit cases; this class only writes
     * it.
     */
    private int screenMode;
    private ToastUtil toast;
    private LinearLayout resetLayout;
    /**
     * Value of the ispass extra. The string "null" means the screen only routes the user onward.
     */
    private String passFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        toast = ToastUtil.getInstance(LockScreenActivity.this);
        bindViews();
        // The watchers need the views, so binding must come first.
        addTextWatchers();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.txt_title);
        backButton = (ImageView) findViewById(R.id.img_back);
        resetLayout = (LinearLayout) findViewById(R.id.ln_reset);
        notiText = (TextView) findViewById(R.id.txt_noti);
        saveButton = (Button) findViewById(R.id.btn_save);
        oldPassInput = (EditText) findViewById(R.id.ed_pass);
        newPassInput = (EditText) findViewById(R.id.ed_new_pass);
        confirmLabel = (TextView) findViewById(R.id.txt_confirm);
        newPassLabel = (TextView) findViewById(R.id.txt_new_pass);
        yourPassLabel = (TextView) findViewById(R.id.txt_your_pass);
        confirmError = (TextView) findViewById(R.id.txt_noti1);
        newPassError = (TextView) findViewById(R.id.txt_note_new_pass);
        confirmInput = (EditText) findViewById(R.id.ed_confirm1);

        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void submitChange() {
        // A stored password means edit mode: the old password, then the new one, then the
        // confirmation are checked in that order.
        if (Preferences.getStringPref(Preferences.PASSWORD_KEY, this) != null) {

            // matches("") is true only for an empty string, so this requires a non-blank old
            // password after trimming.
            if (!oldPassInput.getText().toString().trim().matches("")) {
                // Both sides are trimmed values, since the password is stored trimmed. For
                // example, "1234 " typed here matches a stored "1234".
                if (!oldPassInput.getText().toString().trim().equals(Preferences.getStringPref(Preferences.PASSWORD_KEY, LockScreenActivity.this))) {
                    newPassError.setVisibility(View.VISIBLE);
                    newPassError.setText(getString(R.string.invalid_pass));
                } else {
                    notiText.setVisibility(View.GONE);
                    if (!newPassInput.getText().toString().trim().matches("")) {
                        if (!confirmInput.getText().toString().trim().matches("")) {
                            // The new and confirm fields must be equal after trimming. For
                            // example, "abc " and "abc" pass.
                            if(newPassInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())){
                                // Replaces the old password with the trimmed new one.
                                Preferences.putStringPref(LockScreenActivity.this, Preferences.PASSWORD_KEY, newPassInput.getText().toString().trim());
                               // The title was set in onResume, so it tells edit mode from create
                               // mode and picks the toast.
                               if(titleText.getText().toString().equals(getString(R.string.edit_key))){
                                    toast.show(getString(R.string.edit_pass));

                                }else{
                                   toast.show(getString(R.string.create_pass));

                               }
                                openMainScreen();
                            }else {
                                confirmError.setVisibility(View.VISIBLE);
                                confirmError.setText(getString(R.string.invalid_pass));
                            }
                        } else {
                            confirmError.setVisibility(View.VISIBLE);
                            confirmError.setText(getString(R.string.txt_note_create_new_password));
                        }

                    } else {
                        notiText.setVisibility(View.VISIBLE);
                        notiText.setText(getString(R.string.txt_note_create_new_password));
                    }
                }
            } else {
                newPassError.setVisibility(View.VISIBLE);
                newPassError.setText(getString(R.string.txt_note_create_new_password));
            }
        } else {
            // No stored password: this falls back to first-time creation, which reads the first
            // two inputs only.
            resetLayout.setVisibility(View.INVISIBLE);
            createInitialPassword();
        }
    }

    private void addTextWatchers() {
        oldPassInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides all three error labels, so a message lasts only until the user
                // types again.
                clearErrors();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        newPassInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void clearErrors() {
        newPassError.setVisibility(View.GONE);
        notiText.setVisibility(View.GONE);
        confirmError.setVisibility(View.GONE);
    }

    private void openMainScreen() {
        startActivity(new Intent(LockScreenActivity.this, MainActivity.class));
        finish();
    }

    private void createInitialPassword() {
        // In create mode, oldPassInput holds the chosen password and newPassInput its repeat. For
        // example, "1234" and "1234" store "1234", while "1234" and "1243" show invalid_pass.
        if (oldPassInput.getText().toString().trim().matches("")) {
            newPassError.setVisibility(View.VISIBLE);
            newPassError.setText(getResources().getString(R.string.txt_note_create_new_password));
        } else {
            if (oldPassInput.getText().toString().trim().equals(newPassInput.getText().toString().trim())) {
                newPassError.setVisibility(View.GONE);
                Preferences.putStringPref(LockScreenActivity.this, Preferences.PASSWORD_KEY, oldPassInput.getText().toString().trim());
                toast.show(getString(R.string.create_pass));
                openMainScreen();
            } else {
                notiText.setVisibility(View.VISIBLE);
                notiText.setText(getResources().getString(R.string.invalid_pass));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            submitChange();
        } else if (view.getId() == R.id.img_back){
            finish();
        }
    }

    /**
     * Runs on every return to the screen, so the mode is rebuilt from the current preferences each
     * time. The launching Intent must carry an ispass extra.
     */
    @Override
    protected void onResume() {
        super.onResume();
         passFlag = getIntent().getExtras().getString("ispass");
        // Routing mode: both branches leave this screen, to MainActivity when no password is
        // stored or to LoginActivity when one is.
        if(passFlag.equals("null")){
            if (Preferences.getStringPref(Preferences.PASSWORD_KEY, this) == null) {
                openMainScreen();
                screenMode = 0;
            } else {
                resetLayout.setVisibility(View.INVISIBLE);
                screenMode = 1;
                startActivity(new Intent(LockScreenActivity.this, LoginActivity.class));
                finish();
            }
        }else{
            // No password yet, so the form is titled for creation and the reset row stays hidden.
            if (Preferences.getStringPref(Preferences.PASSWORD_KEY, this) == null) {
                resetLayout.setVisibility(View.INVISIBLE);
                screenMode = 0;
                titleText.setText(getString(R.string.create_key));
                Log.e("////////////","EEEEE");
            } else {
                // Edit mode shows the reset row and relabels the fields as current password and
                // new password.
                resetLayout.setVisibility(View.VISIBLE);
                yourPassLabel.setText(getString(R.string.your_password));
                newPassLabel.setText(getString(R.string.new_password));
                screenMode = 2;
                titleText.setText(getString(R.string.edit_key));
            }
        }
    }
}
