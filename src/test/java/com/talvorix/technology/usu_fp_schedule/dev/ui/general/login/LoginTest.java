/*
 * Drives the real splash, login, policy and reset screens under Robolectric against StandInServer.
 * Each test starts the server fresh and may edit its JSON state before the app's requests or read
 * it afterwards. open records each ActivityController in the static OPENED list so tearDown can
 * close every screen, and the UserDataRepo and TokenUpdater singletons are reset around each test.
 * A click does not wait for the server's answer, so tests wait through waitUntil, which idles the
 * main looper and polls, or through nextStarted, which waits for a started activity. The static
 * helpers let other tests reuse the same sign-in and navigation steps.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.TokenUpdater;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.policy.PolicyWebViewActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.ResetPasswordDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.dialogs.UserNotFoundFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.TeacherMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.ChildChooserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Sign-in on the login screen the splash opens (no saved login), the saved login the next start
 * uses, the role choice and policy gate, the login field's info balloon, the reset by phone, and the
 * error branches of sign-in and password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Controllers of every screen opened through open; it is static, so it spans tests and
     * closeAll must clear it.
     */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();
    /**
     * Teacher account: sign-in leads straight to TeacherMainActivity, and its profile has user
     * type 3.
     */
    static final String TEACHER = "380671112233", TEACHER_PASSWORD = "teacher1";
    /**
     * Account with two roles, teacher at list position 0 and parent at 1, whose policy is not yet
     * confirmed on the server.
     */
    static final String MULTI = "380931234567", MULTI_PASSWORD = "multi1";


    @Before
    public void setUp() throws Exception {
        // Views run their real animations, so timed UI such as the info balloon follows the looper
        // clock.
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
        // Clears profiles a previous test left in the singleton, so no current role carries over.
        UserDataRepo.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        // Resets the token refresher singleton first, then closes every screen, then stops the
        // server.
        TokenUpdater.getInstance().reset();
        closeAll();
        StandInServer.shutdown();
    }

    @Test
    public void signInSavesLoginAndOpensRoleScreen() throws Exception {
        FragmentActivity login = openLogin();
        // signIn idles only once; nextStarted then waits for the reply and the screen it starts.
        signIn(login, "+38 067-111-22-33", TEACHER_PASSWORD);
        Intent next = nextStarted(login);
        assertEquals(TeacherMainActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes as it hands on.
        assertTrue(login.isFinishing());
        // The watcher strips "+", spaces and "-", and that login is the one saved for the next start.
        LoginPrefModel saved = Application.getInstance().getUserPreferenceHelper().loadLoginModel();
        assertEquals(TEACHER, saved.getLogin());
        assertEquals(TEACHER_PASSWORD, saved.getPassword());
        assertEquals(3, UserDataRepo.getInstance().getCurrentUserProfile().getUserType());
    }

    @Test
    public void nextStartSignsInWithSavedLogin() throws Exception {
        // With a saved login the splash signs in by itself and skips the login screen.
        Application.getInstance().getUserPreferenceHelper().saveLoginModel(new LoginPrefModel(TEACHER, TEACHER_PASSWORD));
        Activity splash = open(SplashActivity.class, null);
        assertEquals(TeacherMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void splashAsksRoleOfSavedLoginThenPolicy() throws Exception {
        Application.getInstance().getUserPreferenceHelper().saveLoginModel(new LoginPrefModel(MULTI, MULTI_PASSWORD));
        Activity splash = open(SplashActivity.class, null);
        AlertDialog roles = roleDialog();
        chooseRole(roles, 0);
        Intent policy = nextStarted(splash);
        assertEquals(PolicyWebViewActivity.class.getName(), policy.getComponent().getClassName());
        // Feeds the splash an OK result for the policy intent it started, as an accepted policy;
        // the teacher screen follows.
        shadowOf(splash).receiveResult(policy, Activity.RESULT_OK, new Intent());
        assertEquals(TeacherMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void splashKeepsRolePickedBeforeRestart() throws Exception {
        Application.getInstance().getUserPreferenceHelper().saveLoginModel(new LoginPrefModel(MULTI, MULTI_PASSWORD));
        // Marks the two-role account's server record, users index 3, as having accepted the
        // policy, so choosing a role goes straight to its screen.
        StandInServer.state().getAsJsonArray("users").get(3).getAsJsonObject().addProperty("PolicyConfirmed", true);
        Activity splash = open(SplashActivity.class, null);
        // Position 1 is the parent role, which opens ChildChooserActivity.
        chooseRole(roleDialog(), 1);
        assertEquals(ChildChooserActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The profile's "change role" sets the other role, then restarts the splash.
        UserDataRepo.getInstance().setCurrentUserProfile(UserDataRepo.getInstance().getProfiles().get(0));
        // The new splash uses the current profile set above instead of asking again, so the
        // teacher screen opens.
        Activity restarted = open(SplashActivity.class, null);
        assertEquals(TeacherMainActivity.class.getName(), nextStarted(restarted).getComponent().getClassName());
    }

    @Test
    public void sessionTokenIsRefreshedBeforeItExpires() throws Exception {
        // A 3 s lifetime puts the refresh at about 2.55 s, well inside waitUntil's limit of about
        // 10 s.
        StandInServer.state().addProperty("tokenLifetime", 3);
        FragmentActivity login = openLogin();
        signIn(login, TEACHER, TEACHER_PASSWORD);
        nextStarted(login);
        UserProfile teacher = UserDataRepo.getInstance().getCurrentUserProfile();
        // The same UserProfile object is polled below, so the refresh has to update it in place.
        String first = teacher.getToken();
        long firstExp = teacher.getTokenExp();
        // At 85 % of the 3 s lifetime the refresh token buys a new pair.
        waitUntil(() -> !first.equals(teacher.getToken()));
        assertTrue(teacher.getTokenExp() >= firstExp);
        // The refresh starts no screen, such as the login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refreshOfAnotherRoleKeepsTheChosenRolesToken() throws Exception {
        // With 8 s the refresh comes at about 6.8 s, still under the roughly 10 s limit of
        // waitUntil.
        StandInServer.state().addProperty("tokenLifetime", 8);
        FragmentActivity login = openLogin();
        signIn(login, MULTI, MULTI_PASSWORD);
        chooseRole(roleDialog(), 0);
        UserProfile teacher = UserDataRepo.getInstance().getCurrentUserProfile();
        // Position 1 in the profiles list is the parent role, which was not picked.
        UserProfile parent = UserDataRepo.getInstance().getProfiles().get(1);
        String first = parent.getToken();
        // Both roles are refreshed, the parent one last: the teacher's requests keep the teacher's token.
        waitUntil(() -> !first.equals(parent.getToken()));
        assertEquals(3, teacher.getUserType());
        // After the parent's new token arrives, the teacher profile still holds its own, different
        // token.
        assertNotEquals(parent.getToken(), teacher.getToken());
    }

    @Test
    public void emptyFieldsShowRequiredErrors() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, "", "");
        // The login field shows its error in a separate TextView, while the password error is the
        // TextInputLayout's own.
        TextView loginError = login.findViewById(R.id.loginTextError);
        assertEquals(View.VISIBLE, loginError.getVisibility());
        assertEquals(login.getString(R.string.requered_value_text), loginError.getText().toString());
        assertEquals(login.getString(R.string.requered_value_text), error(login, R.id.passwordInputLayout));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsErrorOnPasswordField() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, TEACHER, "wrong1");
        waitUntil(() -> login.getString(R.string.incorrect_password).equals(error(login, R.id.passwordInputLayout)));
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty login is what loadLoginModel returns when nothing was saved, so a failed
        // sign-in saves nothing.
        assertEquals("", Application.getInstance().getUserPreferenceHelper().loadLoginModel().getLogin());
    }

    @Test
    public void unknownUserOpensUserNotFoundDialog() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, "380990000000", "whatever1");
        // The dialog is a child fragment of the login fragment in fragmentsHost, so it is looked
        // up there.
        Fragment loginFragment = login.getSupportFragmentManager().findFragmentById(R.id.fragmentsHost);
        waitUntil(() -> loginFragment.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof UserNotFoundFragment));
        // The text is read from the latest shown dialog once the fragment exists.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView question = dialog.findViewById(R.id.questionText);
        assertEquals(login.getString(R.string.user_not_found_text), question.getText().toString());
    }

    @Test
    public void severalRolesAskForOneThenPolicyGateThenItsScreen() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, MULTI, MULTI_PASSWORD);
        AlertDialog roles = roleDialog();
        RecyclerView list = roles.findViewById(R.id.recyclerView);
        // Exactly two rows, one per role of this account.
        assertEquals(2, list.getAdapter().getItemCount());
        // The second role of this account is the parent one.
        TextView role = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.roleTitle);
        // The title keeps a trailing space, and the assertion compares it exactly.
        assertEquals("Батько ", role.getText().toString());
        chooseRole(roles, 1);
        // This account has not accepted the policy yet: its screen comes first, with request 200.
        Intent policy = nextStarted(login);
        assertEquals(PolicyWebViewActivity.class.getName(), policy.getComponent().getClassName());
        // User type 2 is the parent role, already set as current before the policy screen opens.
        assertEquals(2, UserDataRepo.getInstance().getCurrentUserProfile().getUserType());
        // Opens the consent screen with the very intent the login started, then accepts through
        // its views.
        Activity consent = open(PolicyWebViewActivity.class, policy);
        acceptPolicyAndOffer(consent);
        // The consent reached the server: the two-role account's record now has PolicyConfirmed
        // true.
        assertTrue(StandInServer.state().getAsJsonArray("users").get(3).getAsJsonObject().get("PolicyConfirmed").getAsBoolean());
        // Hands the consent screen's own result code and data back to the login, which then opens
        // the parent's screen.
        shadowOf(login).receiveResult(policy, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChildChooserActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void declinedPolicyClosesLogin() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, MULTI, MULTI_PASSWORD);
        chooseRole(roleDialog(), 0);
        Intent policy = nextStarted(login);
        // A cancelled policy result finishes the login without starting anything.
        shadowOf(login).receiveResult(policy, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetForUnknownEmailShowsNotRegistered() throws Exception {
        FragmentActivity login = openLogin();
        ResetPasswordDialog reset = openReset(login);
        // The e-mail form opens first.
        View form = reset.getChildFragmentManager().findFragmentById(R.id.fragmentsHost).getView();
        ((EditText) form.findViewById(R.id.currentPasswordInput)).setText("nobody@example.com");
        // The e-mail form's input has the id currentPasswordInput; clicking sign in sends the
        // address.
        form.findViewById(R.id.signInBtn).performClick();
        // The unknown address ends in a toast, and the reset dialog stays open.
        waitUntil(() -> login.getString(R.string.not_registered_number_2).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.getDialog().isShowing());
    }

    @Test
    public void loginInfoIconShowsBalloonUntilItsTimeEnds() throws Exception {
        FragmentActivity login = openLogin();
        // text_input_end_icon is the Material end icon inside the login layout; clicking it opens
        // the balloon.
        login.findViewById(R.id.loginInputLayout).findViewById(R.id.text_input_end_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String info = login.getString(R.string.login_info_text);
        // The balloon is its own window, so texts are gathered from every window, not from the
        // activity's view tree.
        assertTrue(windowTexts(login).contains(info));
        // Advancing the looper clock by 7 s lets the balloon's timer run out, so it is gone
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(windowTexts(login).contains(info));
    }

    @Test
    public void resetByUkrainianPhoneChangesPassword() throws Exception {
        FragmentActivity login = openLogin();
        ResetPasswordDialog reset = openReset(login);
        ((TabLayout) reset.requireView().findViewById(R.id.resetTypeTabs)).getTabAt(1).select();
        // Tab 1 switches to the phone form; idling lets the fragment swap finish before its view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View form = reset.getChildFragmentManager().findFragmentById(R.id.fragmentsHost).getView();
        ((EditText) form.findViewById(R.id.loginInput)).setText("671112233");
        // The typed number is the nine digits after 380 in TEACHER, and the reset still has to
        // find the teacher account.
        form.findViewById(R.id.signInBtn).performClick();
        waitUntil(() -> login.getString(R.string.success_reset_password_with_phone_text).equals(ShadowToast.getTextOfLatestToast()));
        // Reads the server state while holding its monitor.
        synchronized (StandInServer.state()) {
            // Index 2 of users is the teacher account; its password was replaced, and the account
            // is flagged as reset.
            JsonObject teacher = StandInServer.state().getAsJsonArray("users").get(2).getAsJsonObject();
            assertNotEquals(TEACHER_PASSWORD, teacher.get("Password").getAsString());
            assertTrue(teacher.get("PasswordReset").getAsBoolean());
        }
    }

    @Test
    public void turningThePhoneAfterSupportWasCalledDoesNotCallAgain() throws Exception {
        FragmentActivity login = openLogin();
        login.findViewById(R.id.callToSupportBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the later check sees only
        // starts made after this one.
        assertEquals(Intent.ACTION_DIAL, shadowOf(login).getNextStartedActivity().getAction());
        // Recreating the screen must not replay the dial.
        login.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetFormOpenWhenThePhoneIsTurnedComesBackOnce() throws Exception {
        FragmentActivity login = openLogin();
        openReset(login);
        login.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts showing dialogs that contain the reset tabs; exactly one means the restored
        // dialog was not shown a second time.
        long shown = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.resetTypeTabs) != null).count();
        assertEquals(1, shown);
    }

    @Test
    public void unreachableServerShowsConnectionMessage() throws Exception {
        FragmentActivity login = openLogin();
        // The server goes out of reach: nothing listens on port 1.
        System.setProperty("diary.server", "http://127.0.0.1:1");
        signIn(login, TEACHER, TEACHER_PASSWORD);
        // The connection error appears in a dialog found by its attention container.
        Dialog dialog = ParentScreens.dialogWith(R.id.attentionTextContainer);
        assertTrue(ParentScreens.texts(dialog.getWindow().getDecorView()).contains(login.getString(R.string.bad_server_connection)));
    }

    /** The launcher's splash with no saved login hands on to the login screen. */
    public static FragmentActivity openLogin() throws Exception {
        Activity splash = open(SplashActivity.class, null);
        // With no saved login the splash must start LoginActivity; the assertion fails if a saved
        // login sent it elsewhere.
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Opens the login with the splash's own intent, extras included.
        FragmentActivity login = open(LoginActivity.class, next);
        return login;
    }

    /** Created, started and resumed; closed after the test so no screen outlives it. */
    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() runs create, start and resume; the controller is kept so closeAll can close it.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        OPENED.add(controller);
        // Idling runs the work posted during start-up before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // Destroys each screen; a RuntimeException from one already destroyed is swallowed so
            // the rest still close.
            try {
                controller.close();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // Emptying the static list keeps one test's controllers out of the next.
        OPENED.clear();
    }

    /**
     * Ticks "read" on the policy, then on the offer the Enter button loads, and sends the consent.
     * The PDF is drawn by native code the host lacks, so the scroll to the end that enables the box
     * is not there: the box is ticked directly.
     */
    static void acceptPolicyAndOffer(Activity consent) throws Exception {
        CheckBox box = consent.findViewById(R.id.policy_check_box);
        View enter = consent.findViewById(R.id.policy_enter);
        // The layout shows the progress text and the button until the downloaded policy's reader hides the button.
        waitUntil(() -> consent.findViewById(R.id.pdf_progress).getVisibility() == View.VISIBLE
                && enter.getVisibility() == View.INVISIBLE);
        // The box stays disabled because the scroll to the end never happens; setChecked still
        // ticks it from code.
        assertFalse(box.isEnabled());
        box.setChecked(true);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // The first Enter loads the offer, which hides the button and clears the box again.
        enter.performClick();
        waitUntil(() -> enter.getVisibility() == View.INVISIBLE && !box.isChecked());
        // Ticking again and pressing Enter sends the consent, after which the screen finishes with
        // RESULT_OK.
        box.setChecked(true);
        enter.performClick();
        waitUntil(consent::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
    }

    /** The role list dialog, laid out so its rows exist. */
    static AlertDialog roleDialog() throws Exception {
        // Waits until the newest dialog is a showing AlertDialog, which is what the role list is.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog roles = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = roles.findViewById(R.id.recyclerView);
        // Measuring and a 1000 by 1000 layout bind the rows, so findViewHolderForAdapterPosition
        // finds both.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return roles;
    }

    static void chooseRole(AlertDialog roles, int position) {
        RecyclerView list = roles.findViewById(R.id.recyclerView);
        // The row click selects the role and yes confirms it; idling runs what the choice posts.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        roles.findViewById(R.id.yesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills both fields, clicks sign in and idles once without waiting for the server, so callers
     * follow with waitUntil or nextStarted.
     */
    public static void signIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.loginInput)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordInput)).setText(password);
        login.findViewById(R.id.signInBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reset dialog that the login screen's "forgot password" opens. */
    static ResetPasswordDialog openReset(FragmentActivity login) {
        login.findViewById(R.id.forgotPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment loginFragment = login.getSupportFragmentManager().findFragmentById(R.id.fragmentsHost);
        // findFirst().get() throws NoSuchElementException if the reset dialog is not among the
        // children.
        return (ResetPasswordDialog) loginFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ResetPasswordDialog).findFirst().get();
    }

    /** The texts of every window over the screen, popups included. */
    static List<String> windowTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // The window manager shadow lists the root view of each added window, popups outside the
        // activity's decor view included.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            texts.addAll(ParentScreens.texts(window));
        }
        return texts;
    }

    public static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        // Null when the layout shows no error.
        return error == null ? null : error.toString();
    }

    /** The next activity the screen starts, waiting for the stand-in's replies. */
    public static Intent nextStarted(Activity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it pulled, since a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the value is stored on the check that
        // finds it.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void waitUntil(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s of sleep in all.
        for (int i = 0; i < 200; i++) {
            // Idling before each check runs whatever was posted to the main thread since the last
            // round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // Fails the test when the condition never holds.
        throw new AssertionError("timed out");
    }
}
