/*
 * Tests the app lock across four places: the lock switch in settings, LockScreenActivity creating
 * or changing the password, StartActivity routing through the lock, and LoginActivity checking the
 * password. The helpers read and write the password and flags directly in Preferences. Because
 * note returns null for a hidden hint, assertNull on it means the hint is hidden. Every test
 * starts as an unpaid user after Screens.reset.
 */
package com.RalraVio.Free.FileRecovery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.RalraVio.Free.FileRecovery.activities.LockScreenActivity;
import com.RalraVio.Free.FileRecovery.activities.LoginActivity;
import com.RalraVio.Free.FileRecovery.activities.MainActivity;
import com.RalraVio.Free.FileRecovery.activities.SettingActivity;
import com.RalraVio.Free.FileRecovery.activities.StartActivity;
import com.RalraVio.Free.FileRecovery.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    @Before
    public void setUp() {
        Screens.reset();
        Preferences.putStringPref(Screens.app(), Preferences.PAY_KEY, "FREE");
    }

    private static String password() {
        return Preferences.getStringPref(Preferences.PASSWORD_KEY, Screens.app());
    }

    private static LockScreenActivity lockScreen() {
        // An ispass of "1" opens the screen for creating or changing a password, as settings does.
        // StartActivity passes "null" instead, which leads on to the login.
        return Screens.launch(new Intent(Screens.app(), LockScreenActivity.class).putExtra("ispass", "1"));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The note in view id, or null when it is hidden. */
    private static String note(Activity screen, int id) {
        TextView note = screen.findViewById(id);
        return note.getVisibility() == View.VISIBLE ? note.getText().toString() : null;
    }

    private static void save(Activity screen) {
        screen.findViewById(R.id.btn_save).performClick();
    }

    private static String started(Activity activity) {
        Intent next = Screens.next(activity);
        // Gives the class name of the screen the activity started, or null when it started none.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void settingsLockSwitchAndKeyRow() {
        MainActivity main = Screens.launch(MainActivity.class);
        // Settings is reached through MainActivity's settings item, then launched from the intent
        // that item started.
        main.findViewById(R.id.ln_setting).performClick();
        SettingActivity settings = Screens.launch(Screens.next(main));
        View editRow = settings.findViewById(R.id.rel_edit);
        // The password row is hidden while the lock is off and appears once the switch turns the
        // lock on.
        assertEquals(View.GONE, editRow.getVisibility());
        settings.findViewById(R.id.switch_lock).performClick();
        assertTrue(Preferences.readBoolean(Preferences.IS_LOCK_KEY, settings));
        assertEquals(View.VISIBLE, editRow.getVisibility());
        // With no password saved yet the row reads Create password; a settings screen launched
        // after one is saved reads Change password.
        assertEquals("Create password", ((TextView) settings.findViewById(R.id.txt_edit_lock)).getText().toString());
        editRow.performClick();
        Intent lock = Screens.next(settings);
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("1", lock.getStringExtra("ispass"));
        // Turning the switch off again hides the row.
        settings.findViewById(R.id.switch_lock).performClick();
        assertEquals(View.GONE, editRow.getVisibility());

        Preferences.putStringPref(settings, Preferences.PASSWORD_KEY, "1234");
        SettingActivity again = Screens.launch(SettingActivity.class);
        assertEquals("Change password", ((TextView) again.findViewById(R.id.txt_edit_lock)).getText().toString());
    }

    @Test
    public void createPasswordTypedTwice() {
        LockScreenActivity screen = lockScreen();
        assertEquals("Create password", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        // Creating takes the same password in both fields. Saving then stores it, shows a toast
        // and opens MainActivity.
        type(screen, R.id.ed_pass, "1234");
        type(screen, R.id.ed_new_pass, "1234");
        save(screen);
        assertEquals("1234", password());
        assertEquals("Password created", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started(screen));
    }

    @Test
    public void createPasswordRejectsEmptyAndUnequalInput() {
        LockScreenActivity screen = lockScreen();
        // Saving with nothing typed shows the empty hint under the first field, and typing there
        // hides that hint.
        save(screen);
        assertEquals("Please enter a password", note(screen, R.id.txt_note_new_pass));
        type(screen, R.id.ed_pass, "1234");
        assertNull("typing hides the note", note(screen, R.id.txt_note_new_pass));
        // Unequal fields put Wrong password in the second hint and store nothing, so the password
        // stays null and no screen starts.
        type(screen, R.id.ed_new_pass, "4321");
        save(screen);
        assertEquals("Wrong password", note(screen, R.id.txt_noti));
        assertNull(password());
        assertNull(started(screen));
    }

    @Test
    public void changePasswordWithOldNewAndConfirmation() {
        Preferences.putStringPref(Screens.app(), Preferences.PASSWORD_KEY, "1234");
        LockScreenActivity screen = lockScreen();
        assertEquals("Change password", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        // A saved password turns the title to Change password and shows the reset row with its
        // confirmation field.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ln_reset).getVisibility());
        type(screen, R.id.ed_pass, "1234");
        type(screen, R.id.ed_new_pass, "5678");
        type(screen, R.id.ed_confirm1, "5678");
        save(screen);
        assertEquals("5678", password());
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started(screen));
    }

    @Test
    public void changePasswordRejectsWrongEmptyAndUnequalInput() {
        Preferences.putStringPref(Screens.app(), Preferences.PASSWORD_KEY, "1234");
        LockScreenActivity screen = lockScreen();
        // Each save checks the fields in order and stops at the first problem, shown in that
        // field's own hint. The order is: empty old password, wrong old password (0000 against
        // 1234), empty new password, empty confirmation, then a confirmation unequal to the new
        // password (8765 against 5678).
        save(screen);
        assertEquals("Please enter a password", note(screen, R.id.txt_note_new_pass));
        type(screen, R.id.ed_pass, "0000");
        save(screen);
        assertEquals("Wrong password", note(screen, R.id.txt_note_new_pass));
        type(screen, R.id.ed_pass, "1234");
        save(screen);
        assertEquals("Please enter a password", note(screen, R.id.txt_noti));
        type(screen, R.id.ed_new_pass, "5678");
        save(screen);
        assertEquals("Please enter a password", note(screen, R.id.txt_noti1));
        type(screen, R.id.ed_confirm1, "8765");
        save(screen);
        assertEquals("Wrong password", note(screen, R.id.txt_noti1));
        // None of the failed saves changed the stored password.
        assertEquals("1234", password());
        assertNull(started(screen));
    }

    @Test
    public void startRoutesThroughTheLockOnlyWhenItIsOnWithAPassword() {
        // Without a saved password, StartActivity goes to MainActivity whether the lock is off or
        // on.
        assertEquals(MainActivity.class.getName(), started(Screens.launch(StartActivity.class)));
        Preferences.writeBoolean(Preferences.IS_LOCK_KEY, true, Screens.app());
        assertEquals(MainActivity.class.getName(), started(Screens.launch(StartActivity.class)));

        Preferences.putStringPref(Screens.app(), Preferences.PASSWORD_KEY, "1234");
        StartActivity start = Screens.launch(StartActivity.class);
        Intent lock = Screens.next(start);
        // The lock screen opened by StartActivity carries ispass as the string "null", not a
        // missing extra.
        assertEquals("null", lock.getStringExtra("ispass"));
        LockScreenActivity screen = Screens.launch(lock);
        // In that mode the lock screen passes straight on to LoginActivity and finishes.
        assertEquals(LoginActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginChecksThePassword() {
        Preferences.putStringPref(Screens.app(), Preferences.PASSWORD_KEY, "1234");
        LoginActivity login = Screens.launch(LoginActivity.class);
        // An empty save shows the empty hint, and a wrong password shows Wrong password and starts
        // nothing. The right password opens MainActivity and finishes the login screen.
        save(login);
        assertEquals("Please enter a password", note(login, R.id.txt_note_new_pass));
        type(login, R.id.ed_pass, "0000");
        assertNull("typing hides the note", note(login, R.id.txt_note_new_pass));
        save(login);
        assertEquals("Wrong password", note(login, R.id.txt_note_new_pass));
        assertNull(started(login));
        type(login, R.id.ed_pass, "1234");
        save(login);
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
    }
}
