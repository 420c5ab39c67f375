/*
 * Checks a typed password against the one kept in Preferences under PASSWORD_KEY. On a match it
 * opens MainActivity and finishes itself. The save button drives checkPassword, which writes
 * either an error or a hint into the note text. Typing in the field hides that note again, so an
 * old message never sits beside new input.
 */
package com.RalraVio.Free.FileRecovery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.utils.Preferences;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText passwordField;
    private TextView noteText;
    private Button saveButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }
    /**
     * Must run after setContentView, because every lookup reads ids from activity_login. The
     * watcher acts in beforeTextChanged, so the note hides on the first keystroke or deletion.
     */
    private void initViews() {
        passwordField = findViewById(R.id.ed_pass);
        noteText = findViewById(R.id.txt_note_new_pass);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                noteText.setVisibility(View.GONE);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Input is trimmed before both tests, so "  abc " matches a stored "abc". Input that is all
     * blank counts as empty and shows the create-password hint. When no password is stored, the
     * outer test fails and a tap does nothing.
     */
    private void checkPassword() {
        if (Preferences.getStringPref(Preferences.PASSWORD_KEY,this) != null) {
            if (!passwordField.getText().toString().trim().matches("")){
                if (passwordField.getText().toString().trim().equals(Preferences.getStringPref(Preferences.PASSWORD_KEY,this))){
                    noteText.setVisibility(View.GONE);
                    openMainActivity();

                }else {
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText(getString(R.string.invalid_pass));
                }

            }else {
                noteText.setVisibility(View.VISIBLE);
                noteText.setText(getString(R.string.txt_note_create_new_password));
            }
        }
    }

    private void openMainActivity(){
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not come here.
        this.finish();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_save:
                checkPassword();
                break;
        }
    }
}
