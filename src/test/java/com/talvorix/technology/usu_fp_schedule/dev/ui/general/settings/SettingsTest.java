/*
 * Robolectric tests that drive the settings screens and then check both the views and what was
 * stored through Application's user preference helper or on StandInServer. Every test starts
 * StandInServer and clears UserDataRepo first. Afterwards it resets TokenUpdater, closes the open
 * screens through LoginTest.closeAll, puts the night mode back and stops the server. Most sign-in,
 * screen-opening, error-reading and waiting helpers come from LoginTest. typePasswords fills the
 * three fields of the password-change screen and runs the main looper, so checks made right after
 * it see the screen's reaction.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings;

import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.LoginTest.closeAll;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.LoginTest.error;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.LoginTest.nextStarted;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.LoginTest.open;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.LoginTest.openLogin;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.LoginTest.signIn;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.LoginTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.TokenUpdater;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.LoginActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.TeacherMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.ChangePasswordActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.PushSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings.SystemSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import standin.StandInServer;

/**
 * The settings screens as the profile opens them: password change, theme choice, push switch and
 * the hidden server switch.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Teacher login the sign-in tests use with the password "teacher1"; after a successful sign-in
     * it leads to TeacherMainActivity.
     */
    static final String TEACHER = "380671112233";


    @Before
    public void setUp() throws Exception {
        // Real view animations are on, so anything that waits for an animation only finishes when
        // the looper is run.
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
        // Clears any user data an earlier test left in the repository singleton, so each test
        // starts signed out.
        UserDataRepo.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        // The token updater is a singleton, so it is reset here to keep its state from reaching
        // the next test.
        TokenUpdater.getInstance().reset();
        closeAll();
        // The default night mode is process-wide, so the dark mode chosen in the theme test is
        // undone here before the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        StandInServer.shutdown();
    }

    @Test
    public void changedPasswordSignsInAndOldOneFails() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, TEACHER, "teacher1");
        assertEquals(TeacherMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // The signed-in teacher's password is changed from "teacher1" to "newpass7", with the
        // confirmation typed to match.
        Activity change = open(ChangePasswordActivity.class, null);
        typePasswords(change, "teacher1", "newpass7", "newpass7");
        assertTrue(change.findViewById(R.id.sendNewPasswordBtn).isEnabled());
        change.findViewById(R.id.sendNewPasswordBtn).performClick();
        // The stored login model is written after the server answers on another thread, so the
        // test polls it instead of checking it at once.
        waitUntil(() -> "newpass7".equals(Application.getInstance().getUserPreferenceHelper().loadLoginModel().getPassword()));
        waitUntil(change::isFinishing);

        // The next start signs in by itself with the new password.
        UserDataRepo.getInstance().reset();
        Activity splash = open(SplashActivity.class, null);
        assertEquals(TeacherMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        FragmentActivity again = open(LoginActivity.class, null);
        signIn(again, TEACHER, "teacher1");
        // The old password now fails, and the screen reports it as incorrect_password on the
        // password field.
        waitUntil(() -> again.getString(R.string.incorrect_password).equals(error(again, R.id.passwordInputLayout)));
    }

    @Test
    public void passwordRulesAreCheckedInOrderAndKeepButtonOff() throws Exception {
        // The screen compares the typed current password with the stored one, so a login model
        // holding "teacher1" is saved first.
        Application.getInstance().getUserPreferenceHelper().saveLoginModel(new LoginPrefModel(TEACHER, "teacher1"));
        Activity change = open(ChangePasswordActivity.class, null);
        // Each case breaks one rule, and the expected error shows which rule is checked first. For
        // example, "abc1" has a digit but is too short, so the length error wins; "abcdefg" is
        // long enough but has no digit.
        String[][] cases = {
                {"abc1", "is_short_password_error_text"},
                {"abcdefg", "not_contains_digits_password_error_text"},
                {"1234567", "not_contains_sign_password_error_text"},
                {"abc12є7", "incorrect_charts_in_password_error_text"},
        };
        for (String[] c : cases) {
            typePasswords(change, "teacher1", c[0], c[0]);
            // The error text is looked up by its resource name at run time, because the cases give
            // names rather than R.string fields.
            int id = change.getResources().getIdentifier(c[1], "string", change.getPackageName());
            // c[0] is the assertion message, so a failure shows which password broke the rule
            // order.
            assertEquals(c[0], change.getString(id), error(change, R.id.newPasswordInputLayout));
            assertFalse(change.findViewById(R.id.sendNewPasswordBtn).isEnabled());
        }
        // "teacher2" differs from the stored "teacher1" and the confirmation differs from the new
        // password, so both mismatch errors must show at the same time.
        typePasswords(change, "teacher2", "Abc123", "Abc124");
        assertEquals(change.getString(R.string.not_same_current_password_error_text), error(change, R.id.currentPasswordInputLayout));
        assertEquals(change.getString(R.string.not_same_password_error_text), error(change, R.id.confirmNewPasswordInputLayout));
        assertFalse(change.findViewById(R.id.sendNewPasswordBtn).isEnabled());
    }

    @Test
    public void chosenThemeIsKeptAndScreensUseDarkStyles() throws Exception {
        Activity settings = open(SystemSettingsActivity.class, null);
        TabLayout tabs = settings.findViewById(R.id.columnsDateTabs);
        // The three tabs are the theme modes; tab 0 is selected by default and matches the light
        // base style.
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(R.style.BaseAppStyleLight, StyleUtil.getStyle());

        tabs.getTabAt(1).select();
        // The tab listener's work is posted to the main looper, so the looper is run before the
        // result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Tab 1 is stored as MODE_NIGHT_YES, and StyleUtil then hands out the dark base and
        // main-page styles.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Application.getInstance().getUserPreferenceHelper().themeMode());
        assertTrue(Application.getInstance().isDarkMode());
        assertEquals(R.style.BaseAppStyleDark, StyleUtil.getStyle());
        assertEquals(R.style.MainPageThemDark, StyleUtil.getMainPageStyle());

        Activity reopened = open(SystemSettingsActivity.class, null);
        // On reopening, the tab comes from the stored mode, so tab 1 is selected again.
        assertEquals(1, ((TabLayout) reopened.findViewById(R.id.columnsDateTabs)).getSelectedTabPosition());
        // Picking the mode already kept changes nothing and keeps the screen open.
        assertFalse(reopened.isFinishing());
    }

    @Test
    public void pushSwitchIsReadWhereItIsWritten() {
        Activity push = open(PushSettingsActivity.class, null);
        CheckBox box = push.findViewById(R.id.can_get_pushes_check_box);
        // With nothing stored, the push box starts checked.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        // A new instance reads the box's state from storage, so the click must have been saved to
        // show unchecked here.
        Activity reopened = open(PushSettingsActivity.class, null);
        assertFalse(((CheckBox) reopened.findViewById(R.id.can_get_pushes_check_box)).isChecked());
    }

    @Test
    public void hiddenServerSwitchFlipsOnEighthTapAndRestarts() throws Exception {
        Activity settings = open(SystemSettingsActivity.class, null);
        // Seven taps are below the threshold and leave the server switch unchanged.
        for (int i = 0; i < 7; i++) {
            settings.findViewById(R.id.switchServerView).performClick();
        }
        assertFalse(Application.getInstance().getUserPreferenceHelper().getServerConfigs());
        // The eighth tap flips the stored server flag to true and shows a toast.
        settings.findViewById(R.id.switchServerView).performClick();
        assertTrue(Application.getInstance().getUserPreferenceHelper().getServerConfigs());
        assertEquals("Test server mode is true", ShadowToast.getTextOfLatestToast());
        // The restart is delayed, so 3 seconds of looper time are run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity work = Application.getInstance().getWorkActivity();
        // The restart is launched from the application's current work activity, not from the
        // settings screen, so the next started intent is read from that activity.
        assertEquals(SplashActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The fields are filled in the order current, new, confirm.
     */
    static void typePasswords(Activity change, String current, String newPassword, String confirm) {
        ((EditText) change.findViewById(R.id.currentPasswordInput)).setText(current);
        ((EditText) change.findViewById(R.id.newPasswordInput)).setText(newPassword);
        ((EditText) change.findViewById(R.id.confirmNewPasswordInput)).setText(confirm);
        // The screen's reaction to the typed text may be posted to the main looper; idling runs
        // it, so callers can read errors and the button's state straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
