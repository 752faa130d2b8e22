package com.talvorix.technology.usu_fp_schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Starts the app the way Android does: the Application from the manifest, the manifest's launcher
 * activity created and resumed, then every screen it hands on to, printing each screen and its texts.
 * The README's start command runs {@link #startsFromLauncherIntoLogin}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        // Lets view animations actually run instead of being skipped, so screens that move on when
        // an animation ends still do.
        ShadowView.setUseRealViewAnimations(true);
        // Paired with shutdown in tearDown, so each test gets its own run of the server.
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.shutdown();
    }

    @Test
    public void startsFromLauncherIntoLogin() throws Exception {
        Activity screen = launch();
        assertEquals("SplashActivity", screen.getClass().getSimpleName());
        // The splash hands on through any number of screens; the chain has to end at login.
        Activity next = followStarts(screen);
        assertEquals("LoginActivity", next.getClass().getSimpleName());
    }

    @Test
    public void versionGateShowsUpdateDialogForNewerVersion() throws Exception {
        // The server reports an app version; per the test's name it is newer than the installed
        // app, so the splash should stop at an update dialog.
        StandInServer.setAppVersion("3.44.0");
        Activity screen = launch();
        // The dialog only appears once the server's reply has been handled, so it has to be polled
        // for.
        waitForDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.update_message), message.getText().toString());
        // Nothing was started: the update dialog holds the user on the splash.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** The launcher of the manifest, created, started and resumed. */
    static Activity launch() throws Exception {
        // Resolves the activity declared as MAIN/LAUNCHER in the manifest, so the test never names
        // the first screen itself.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, as a normal launch does.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        show(activity);
        return activity;
    }

    /** Follows the activities each screen starts, waiting for the server's replies, until none comes. */
    static Activity followStarts(Activity activity) throws Exception {
        Activity current = activity;
        // At most ten hops, so two screens that keep starting each other cannot loop forever.
        for (int i = 0; i < 10; i++) {
            Intent next = null;
            // Up to 100 rounds of 50 ms, about five seconds per screen, for a reply from the
            // server to lead to the next start.
            for (int wait = 0; wait < 100 && next == null; wait++) {
                // Runs the work posted to the main thread, which is where server callbacks start
                // the next activity.
                shadowOf(Looper.getMainLooper()).idle();
                // Reading the next started intent also removes it, so every start is followed
                // exactly once.
                next = shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(50);
                }
            }
            // No start within the wait: this screen is where the chain ends.
            if (next == null) {
                return current;
            }
            // The new activity gets the very intent it was started with, so it reads the extras
            // its caller put in.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            current = controller.setup().get();
            // Idles once more so work posted during setup has run before the texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            show(current);
        }
        return current;
    }

    private static void waitForDialog() throws InterruptedException {
        // Sleeps before each look, and on time-out just returns; the caller's assertNotNull is
        // what then fails.
        for (int wait = 0; wait < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Prints the activity's class name, then one indented line per collected text.
     */
    static void show(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint; an empty field shows its hint in square brackets, so
            // placeholders can be told apart from typed text.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        // Depth-first in child order, so the lines come out in the order of the layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
