package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile;

import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.click;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.dialogWith;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.shownDialogWith;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.waitUntil;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.laidOut;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.step;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.row;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.texts;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.ParentPages;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_history.AbsentHistoryFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.fragments.AbsentDocumentFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_child_profile.ChildProfileFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.ParentsProfileFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.SchoolTeachersFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** The parent's profile tab: the profile, a child's settings, the school staff and the child's absences. */
@RunWith(RobolectricTestRunner.class)
public class ParentProfileTest {

    @Before
    public void setUp() throws Exception {
        // Enables real view animations in Robolectric's view shadow before any screen is built in
        // the test.
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
        // The repository is a singleton that lives across tests in the same JVM, so it is reset
        // here to keep one test's user data out of the next.
        UserDataRepo.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server started in `setUp`, so the next test starts its own.
        StandInServer.shutdown();
    }

    @Test
    public void profileShowsParentAndChildrenAndLogoutGoesToSplash() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        ParentsProfileFragment profile = openProfile(page);
        View view = profile.requireView();
        // The expected email and names are the parent and two children in the server's fixture
        // data.
        assertEquals("olena.koval@example.com", ((TextView) view.findViewById(R.id.profileEmailValue)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.user_name_text)).getText().toString().contains("Олена"));
        RecyclerView children = view.findViewById(R.id.profile_children_container);
        assertNotNull(row(children, "Андрій"));
        assertNotNull(row(children, "Софія"));

        // Logout opens a confirmation dialog, and only its yes button ends the session.
        view.findViewById(R.id.exitBtn).performClick();
        step();
        dialogWith(R.id.yesBtn).findViewById(R.id.yesBtn).performClick();
        step();
        // `getNextStartedActivity` returns the splash intent from the queue of activities the page
        // started.
        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Either a null or an empty stored login counts as signed out.
        assertTrue(Application.getInstance().getUserPreferenceHelper().loadLoginModel().getLogin() == null
                || Application.getInstance().getUserPreferenceHelper().loadLoginModel().getLogin().isEmpty());
    }

    @Test
    public void childLoginCreatedInSettingsSignsTheChildIn() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        View settings = openChildSettings(page, "Софія").requireView();
        // The chosen child has no login yet, so the create-diary container is shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.createChildDiaryContainer).getVisibility());

        settings.findViewById(R.id.createChildDiaryBtn).performClick();
        step();
        Dialog loginDialog = dialogWith(R.id.descriptionText);
        ((EditText) loginDialog.findViewById(R.id.descriptionText)).setText("sofia2016");
        loginDialog.findViewById(R.id.yesBtn).performClick();
        // Waits until the server user whose schoolboy role has Id 102 holds the new login.
        waitUntil(() -> "sofia2016".equals(userOfPupil(102).get("Login").getAsString()));
        waitUntil(() -> settings.findViewById(R.id.childLoginContainer).getVisibility() == View.VISIBLE);
        assertEquals("sofia2016", ((TextView) settings.findViewById(R.id.childLoginText)).getText().toString());

        // The password dialog follows; the password set there lets the child sign in.
        waitUntil(() -> shownDialogWith(R.id.descriptionText) != null && shownDialogWith(R.id.descriptionText) != loginDialog);
        // The wait above skips `loginDialog` because both dialogs share the `descriptionText`
        // field; without that check, `shownDialogWith` could return the login dialog again.
        Dialog passwordDialog = shownDialogWith(R.id.descriptionText);
        ((EditText) passwordDialog.findViewById(R.id.descriptionText)).setText("sofia777");
        passwordDialog.findViewById(R.id.yesBtn).performClick();
        // The password is read from the same user record as the login, the one found by schoolboy
        // role Id 102.
        waitUntil(() -> "sofia777".equals(userOfPupil(102).get("Password").getAsString()));
    }

    @Test
    public void closingTheChildDiaryClearsTheLoginAndSaysSo() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        View settings = openChildSettings(page, "Андрій").requireView();
        // This child already has a fixture login, so the close option is present.
        assertEquals("andriy2013", ((TextView) settings.findViewById(R.id.childLoginText)).getText().toString());
        click(settings.findViewById(R.id.closeChildDiaryContainer));
        dialogWith(R.id.yesBtn).findViewById(R.id.yesBtn).performClick();
        // This also passes if no user holds schoolboy role 101 any more, since `userOfPupil` then
        // returns an object whose Login is empty.
        waitUntil(() -> userOfPupil(101).get("Login").getAsString().isEmpty());
        // The success dialog is recognised by scanning every text in its window for the success
        // string.
        waitUntil(() -> shownDialogWith(R.id.yesBtn) != null && texts(shownDialogWith(R.id.yesBtn).getWindow().getDecorView())
                .contains(page.getString(R.string.access_is_close_success_text)));
        // After closing, the screen offers to create a diary again.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.createChildDiaryContainer).getVisibility());
    }

    @Test
    public void absenceFormMarksMissingTypeReasonAndDates() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        click(openChildSettings(page, "Андрій").requireView().findViewById(R.id.absentDocumentBtn));
        click(waitFor(page, AbsentHistoryFragment.class).requireView().findViewById(R.id.addBtn));
        View view = waitFor(page, AbsentDocumentFragment.class).requireView();
        // The stroke color that marks a date card as missing.
        int red = page.getResources().getColor(R.color.red_middle);

        // An empty form: type, reason and start date are flagged, but the end date is not, because
        // no type needing it is chosen yet.
        click(view.findViewById(R.id.confirmBtn));
        assertEquals(View.VISIBLE, view.findViewById(R.id.absentSelectorError).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.reasonErrorText).getVisibility());
        assertEquals(red, ((MaterialCardView) view.findViewById(R.id.startDateCard)).getStrokeColor());
        assertNotEquals(red, ((MaterialCardView) view.findViewById(R.id.endDateCard)).getStrokeColor());

        // A sick note (type 1) also needs its end date; a blank reason still counts as missing.
        ((Spinner) view.findViewById(R.id.absentTypeSelector)).setSelection(1);
        ((EditText) view.findViewById(R.id.reasonText)).setText("   ");
        // Picks today as the start date, so only the end date stays missing.
        click(view.findViewById(R.id.startDateBtn));
        ParentScreens.pickDate(LocalDate.now());
        click(view.findViewById(R.id.confirmBtn));
        // A fixed error is hidden as `INVISIBLE`, not `GONE`.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.absentSelectorError).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.reasonErrorText).getVisibility());
        assertNotEquals(red, ((MaterialCardView) view.findViewById(R.id.startDateCard)).getStrokeColor());
        assertEquals(red, ((MaterialCardView) view.findViewById(R.id.endDateCard)).getStrokeColor());
        // Validation still fails, so no password dialog is hosted by the form and `lastDialog`
        // returns null.
        assertNull(lastDialog(ParentScreens.resumed(page, AbsentDocumentFragment.class)));
    }

    @Test
    public void schoolStaffIsGroupedIntoAdministrationAndTeachers() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        openChildSettings(page, "Андрій").requireView().findViewById(R.id.list_of_teachers_btn).performClick();
        step();
        SchoolTeachersFragment staff = waitFor(page, SchoolTeachersFragment.class);
        RecyclerView groups = staff.requireView().findViewById(R.id.teachersRecyclerView);
        // Two adapter items are expected: one administration group and one teachers group.
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        // `laidOut` forces layout before the first `getChildAt`; the next line relies on that same
        // layout to read the second row.
        List<String> admin = texts(laidOut(groups).getChildAt(0));
        List<String> teachers = texts(groups.getChildAt(1));
        assertEquals("Адміністрація", admin.get(0));
        assertTrue(admin.toString(), admin.contains("Кравець Наталія Олегівна"));
        assertTrue(admin.contains("Директор"));
        assertEquals("Вчителі", teachers.get(0));
        assertTrue(teachers.toString(), teachers.contains("Шевченко Ірина Василівна"));
    }

    @Test
    public void absenceIsAddedWithPasswordAndThenDeleted() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        openChildSettings(page, "Андрій").requireView().findViewById(R.id.absentDocumentBtn).performClick();
        step();
        AbsentHistoryFragment history = waitFor(page, AbsentHistoryFragment.class);
        RecyclerView past = history.requireView().findViewById(R.id.historyRecyclerView);
        // The fixture holds one past absence.
        waitUntil(() -> past.getAdapter() != null && past.getAdapter().getItemCount() == 1);
        assertTrue(texts(laidOut(past)).contains("Довідка про хворобу"));

        history.requireView().findViewById(R.id.addBtn).performClick();
        step();
        AbsentDocumentFragment form = waitFor(page, AbsentDocumentFragment.class);
        View view = form.requireView();
        view.findViewById(R.id.startDateBtn).performClick();
        step();
        // A start of tomorrow and an end two days later give a three-day absence.
        LocalDate start = LocalDate.now().plusDays(1);
        ParentScreens.pickDate(start);
        view.findViewById(R.id.endDateBtn).performClick();
        step();
        ParentScreens.pickDate(start.plusDays(2));
        ((Spinner) view.findViewById(R.id.absentTypeSelector)).setSelection(1);
        ((EditText) view.findViewById(R.id.reasonText)).setText("Санаторій");
        view.findViewById(R.id.confirmBtn).performClick();
        step();
        // Confirming a valid form opens a password dialog as a child fragment of the form.
        DialogFragment password = dialogIn(form);
        ((EditText) password.requireView().findViewById(R.id.currentPasswordInput)).setText(PARENT_PASSWORD);
        password.requireView().findViewById(R.id.yesBtn).performClick();
        // Polls the server until a certificate with this reason appears.
        waitUntil(() -> certificate("Санаторій") != null);
        JsonObject added = certificate("Санаторій");
        // Spinner position 1 is expected to be stored as certificate type id 1.
        assertEquals(1, added.get("MedicalCertificateTypeID").getAsInt());

        // The form closes, one step back: the list beneath it stays.
        waitUntil(() -> ParentScreens.resumed(page, AbsentDocumentFragment.class) == null);
        // Once the form is gone, the history fragment beneath it should be resumed again.
        AbsentHistoryFragment back = waitFor(page, AbsentHistoryFragment.class);
        // The new absence is expected in the actual list, not in the history list checked earlier.
        RecyclerView current = back.requireView().findViewById(R.id.actualRecyclerView);
        waitUntil(() -> current.getAdapter() != null && current.getAdapter().getItemCount() == 1);
        // Clicks the swipe action view directly rather than performing a swipe gesture.
        laidOut(current).getChildAt(0).findViewById(R.id.swipeActionView).performClick();
        step();
        // The delete confirmation is a child dialog of the history fragment.
        DialogFragment confirm = dialogIn(back);
        confirm.requireView().findViewById(R.id.yesBtn).performClick();
        // Waits for the server to remove the certificate, then for the list to drop to zero items.
        waitUntil(() -> certificate("Санаторій") == null);
        waitUntil(() -> current.getAdapter().getItemCount() == 0);
    }

    @Test
    public void longPressOnAnAttachmentOnlyOffersSaveAndShare() throws Exception {
        // Gives every fixture certificate an attachment URL under the lock, before the screen
        // loads them, so the form shows one file.
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("medicalCertificates")) {
                e.getAsJsonObject().addProperty("AttachedFiles", StandInServer.url() + "/fs.classbook.example/files/1/dovidka.jpg");
            }
        }
        FragmentActivity page = ParentScreens.parentMain(0);
        click(openChildSettings(page, "Андрій").requireView().findViewById(R.id.absentDocumentBtn));
        RecyclerView past = waitFor(page, AbsentHistoryFragment.class).requireView().findViewById(R.id.historyRecyclerView);
        waitUntil(() -> past.getAdapter() != null && past.getAdapter().getItemCount() == 1);
        // Tapping the past item's front layout opens it in the document form.
        click(laidOut(past).getChildAt(0).findViewById(R.id.frontLayout));
        RecyclerView files = waitFor(page, AbsentDocumentFragment.class).requireView().findViewById(R.id.attachedFilesList);
        waitUntil(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
        View file = laidOut(files).getChildAt(0).findViewById(R.id.frontLayout);
        // Drains the started-activity queue, so the null check below sees only activities started
        // by the long press.
        while (shadowOf(page).getNextStartedActivity() != null) { }

        // Held for a second, then released: the menu opens and the picture does not.
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time; 20 `step()` calls run between press and release.
        file.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 0; i < 20; i++) step();
        file.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        step();
        // The most recently shown popup menu, which should be the attachment menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        // No activity started, so the tap did not also open the picture.
        assertNull(shadowOf(page).getNextStartedActivity());

        // Calls the menu's listener directly with the save item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.save));
        // Saving is expected to queue one request with the system download manager.
        assertEquals(1, shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void absenceWithTwoPhotosIsAddedOnce() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        click(openChildSettings(page, "Андрій").requireView().findViewById(R.id.absentDocumentBtn));
        click(waitFor(page, AbsentHistoryFragment.class).requireView().findViewById(R.id.addBtn));
        AbsentDocumentFragment form = waitFor(page, AbsentDocumentFragment.class);
        View view = form.requireView();
        click(view.findViewById(R.id.startDateBtn));
        // Only a start date is set; with type 2 the form is still expected to submit.
        ParentScreens.pickDate(LocalDate.now().plusDays(1));
        ((Spinner) view.findViewById(R.id.absentTypeSelector)).setSelection(2);
        ((EditText) view.findViewById(R.id.reasonText)).setText("Екскурсія");

        // Below Android 13 the attach button opens the gallery, where up to ten photos may be picked.
        form.openImageGalleryView();
        // Two temporary JPEG files become two items of one `ClipData`; the label is empty.
        ClipData photos = ClipData.newRawUri("", Uri.fromFile(photo(page, "page1.jpg")));
        photos.addItem(new ClipData.Item(Uri.fromFile(photo(page, "page2.jpg"))));
        Intent picked = new Intent();
        picked.setClipData(photos);
        // Answers the gallery intent started by `openImageGalleryView` with both photos and
        // `RESULT_OK`.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        step();
        click(view.findViewById(R.id.confirmBtn));
        DialogFragment password = dialogIn(form);
        ((EditText) password.requireView().findViewById(R.id.currentPasswordInput)).setText(PARENT_PASSWORD);
        password.requireView().findViewById(R.id.yesBtn).performClick();
        // Waits until the form has closed and both files have reached the server as certificate
        // files.
        waitUntil(() -> ParentScreens.resumed(page, AbsentDocumentFragment.class) == null && uploadedCertificateFiles() == 2);
        // Keeps the app running about a second longer, so a duplicate submission would have time
        // to reach the server before the count.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            step();
        }
        // Exactly one certificate with this reason exists despite two attachments.
        assertEquals(1, certificates("Екскурсія"));
        assertTrue(certificate("Екскурсія").get("AttachedFiles").getAsString().startsWith(StandInServer.url()));
    }

    @Test
    public void takingAnAvatarPhotoWithNoCameraAppLeavesTheProfileOpen() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        ParentsProfileFragment profile = openProfile(page);
        // The camera may be used, but no app on the phone takes pictures; Android then refuses the intent.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With activity checking on, Robolectric rejects intents that no installed activity
        // resolves.
        shadowOf(page.getApplication()).checkActivities(true);

        click(profile.requireView().findViewById(R.id.userAvatar));
        RecyclerView actions = dialogWith(R.id.recyclerView).findViewById(R.id.recyclerView);
        click(row(actions, page.getString(R.string.make_avatar)));
        // The profile is still resumed and nothing was started, so the refused intent left the
        // screen as it was.
        assertTrue(profile.isResumed());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    // ---- steps ----

    static final String PARENT_PASSWORD = "parent1";

    /**
     * Switches to the profile tab and waits for its fragment.
     */
    static ParentsProfileFragment openProfile(FragmentActivity page) throws Exception {
        click(page.findViewById(R.id.profileTab));
        return waitFor(page, ParentsProfileFragment.class);
    }

    /**
     * Opens the profile, waits until both fixture children are listed, then opens the row whose
     * text matches `child`. The wait matters because `row` searches only the rows already present.
     */
    static ChildProfileFragment openChildSettings(FragmentActivity page, String child) throws Exception {
        RecyclerView children = openProfile(page).requireView().findViewById(R.id.profile_children_container);
        waitUntil(() -> children.getAdapter() != null && children.getAdapter().getItemCount() == 2);
        row(children, child).performClick();
        step();
        return waitFor(page, ChildProfileFragment.class);
    }

    /**
     * Polls until the host has a child dialog with a view, then returns that dialog.
     */
    static DialogFragment dialogIn(Fragment host) throws Exception {
        waitUntil(() -> lastDialog(host) != null);
        return lastDialog(host);
    }

    /**
     * Returns the last `DialogFragment` in the host's child fragment list that has a view. Dialogs
     * without a view yet are skipped. Returns null if none is found.
     */
    static DialogFragment lastDialog(Fragment host) {
        DialogFragment found = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                found = (DialogFragment) f;
            }
        }
        return found;
    }

    /**
     * Finds the first server user with a schoolboy role whose Id equals `pupil`. If none exists,
     * it returns a detached object with an empty Login and Password, so callers can call
     * `getAsString` without a null check.
     */
    static JsonObject userOfPupil(int pupil) {
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("users")) {
                for (JsonElement role : e.getAsJsonObject().getAsJsonArray("Roles")) {
                    if (role.getAsJsonObject().get("Role").getAsString().equals("schoolboy")
                            && role.getAsJsonObject().get("Id").getAsInt() == pupil) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("Login", "");
        none.addProperty("Password", "");
        return none;
    }

    /**
     * Writes a 64 by 48 JPEG into the cache directory under `name`, replacing any earlier file
     * with that name.
     */
    static File photo(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Counts certificates whose Reason exactly equals `reason`; a duplicate submission shows up as
     * a count above one.
     */
    static int certificates(String reason) {
        int count = 0;
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("medicalCertificates")) {
                count += reason.equals(e.getAsJsonObject().get("Reason").getAsString()) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Counts uploaded files whose Kind is "certificate".
     */
    static int uploadedCertificateFiles() {
        int count = 0;
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("files")) {
                count += "certificate".equals(e.getAsJsonObject().get("Kind").getAsString()) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Returns the first certificate whose Reason equals `reason`, or null, which lets callers wait
     * for its arrival or removal.
     */
    static JsonObject certificate(String reason) {
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("medicalCertificates")) {
                if (reason.equals(e.getAsJsonObject().get("Reason").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
