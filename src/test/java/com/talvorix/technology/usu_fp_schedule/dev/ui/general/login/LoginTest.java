package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.policy.PolicyWebViewActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.ResetPasswordDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.dialogs.UserNotFoundFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.TeacherMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.ChildChooserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Sign-in on the login screen the splash opens (no saved login), the saved login the next start
 * uses, the role choice and policy gate, and the error branches of sign-in and password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static final List<ActivityController<?>> OPENED = new ArrayList<>();
    static final String TEACHER = "380671112233", TEACHER_PASSWORD = "teacher1";
    static final String MULTI = "380931234567", MULTI_PASSWORD = "multi1";

    static {
        // Retrofit hands its callbacks to the main thread only on Android's VM, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        UserDataRepo.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        StandInServer.shutdown();
    }

    @Test
    public void signInSavesLoginAndOpensRoleScreen() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, "+38 067-111-22-33", TEACHER_PASSWORD);
        Intent next = nextStarted(login);
        assertEquals(TeacherMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The watcher strips "+", spaces and "-", and that login is the one saved for the next start.
        LoginPrefModel saved = Application.getInstance().getUserPreferenceHelper().loadLoginModel();
        assertEquals(TEACHER, saved.getLogin());
        assertEquals(TEACHER_PASSWORD, saved.getPassword());
        assertEquals(3, UserDataRepo.getInstance().getCurrentUserProfile().getUserType());
    }

    @Test
    public void nextStartSignsInWithSavedLogin() throws Exception {
        Application.getInstance().getUserPreferenceHelper().saveLoginModel(new LoginPrefModel(TEACHER, TEACHER_PASSWORD));
        Activity splash = open(SplashActivity.class, null);
        assertEquals(TeacherMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsShowRequiredErrors() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, "", "");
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
        assertEquals("", Application.getInstance().getUserPreferenceHelper().loadLoginModel().getLogin());
    }

    @Test
    public void unknownUserOpensUserNotFoundDialog() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, "380990000000", "whatever1");
        Fragment loginFragment = login.getSupportFragmentManager().findFragmentById(R.id.fragmentsHost);
        waitUntil(() -> loginFragment.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof UserNotFoundFragment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView question = dialog.findViewById(R.id.questionText);
        assertEquals(login.getString(R.string.user_not_found_text), question.getText().toString());
    }

    @Test
    public void severalRolesAskForOneThenPolicyGateThenItsScreen() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, MULTI, MULTI_PASSWORD);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog roles = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = roles.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        View yes = roles.findViewById(R.id.yesBtn);
        // The second role of this account is the parent one.
        TextView role = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.roleTitle);
        assertEquals("Батько ", role.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        yes.performClick();
        // This account has not accepted the policy yet: its screen comes first, with request 200.
        Intent policy = nextStarted(login);
        assertEquals(PolicyWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(2, UserDataRepo.getInstance().getCurrentUserProfile().getUserType());
        shadowOf(login).receiveResult(policy, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChildChooserActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void declinedPolicyClosesLogin() throws Exception {
        FragmentActivity login = openLogin();
        signIn(login, MULTI, MULTI_PASSWORD);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog roles = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = roles.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        roles.findViewById(R.id.yesBtn).performClick();
        Intent policy = nextStarted(login);
        shadowOf(login).receiveResult(policy, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetForUnknownEmailShowsNotRegistered() throws Exception {
        FragmentActivity login = openLogin();
        login.findViewById(R.id.forgotPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment loginFragment = login.getSupportFragmentManager().findFragmentById(R.id.fragmentsHost);
        ResetPasswordDialog reset = (ResetPasswordDialog) loginFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ResetPasswordDialog).findFirst().get();
        // The e-mail form opens first.
        View form = reset.getChildFragmentManager().findFragmentById(R.id.fragmentsHost).getView();
        ((EditText) form.findViewById(R.id.currentPasswordInput)).setText("nobody@example.com");
        form.findViewById(R.id.signInBtn).performClick();
        waitUntil(() -> login.getString(R.string.not_registered_number_2).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.getDialog().isShowing());
    }

    /** The launcher's splash with no saved login hands on to the login screen. */
    public static FragmentActivity openLogin() throws Exception {
        Activity splash = open(SplashActivity.class, null);
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity login = open(LoginActivity.class, next);
        return login;
    }

    /** Created, started and resumed; closed after the test so no screen outlives it. */
    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        OPENED.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.close();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        OPENED.clear();
    }

    public static void signIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.loginInput)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordInput)).setText(password);
        login.findViewById(R.id.signInBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** The next activity the screen starts, waiting for the stand-in's replies. */
    public static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
