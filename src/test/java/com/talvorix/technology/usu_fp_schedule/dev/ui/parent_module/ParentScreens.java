/*
 * Shared steps for the parent-screen tests: reaching a signed-in page, finding resumed fragments
 * and open dialogs, reading text from view trees, choosing dates and reading StandInServer's
 * state. Time is handled in two ways that work together. holdFrames pauses the choreographer, so
 * frames run only when step or settle moves the main looper clock on. waitUntil mixes short
 * real-time sleeps, which let network threads answer, with steps of looper time. Lookups in the
 * server state hold its lock, so they don't walk the JSON arrays while another thread holding the
 * same lock changes them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.ParentPages;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Finding and reading the parent screens the way a user sees them. */
public final class ParentScreens {
    private ParentScreens() {}

    /** The parent signs in from the launcher and picks the child on the given chooser page. */
    public static FragmentActivity parentMain(int childPage) throws Exception {
        FragmentActivity page = ParentPages.openParentMain(childPage);
        // Frames are paused only after the main page is up, so the sign-in itself runs with
        // ordinary looper idling.
        holdFrames();
        return page;
    }

    /** Signs in from the launcher and waits for the main page's tab bar. */
    public static FragmentActivity signedIn(String login, String password) throws Exception {
        FragmentActivity page = (FragmentActivity) ParentPages.signIn(login, password);
        // The tab bar becoming visible is what marks the main page as ready.
        ParentPages.waitUntil(() -> page.findViewById(com.talvorix.technology.usu_fp_schedule.R.id.tabBar).getVisibility() == View.VISIBLE);
        holdFrames();
        return page;
    }

    /** The fragment of a given class that is resumed anywhere under the page. */
    public static <T extends Fragment> T resumed(FragmentActivity page, Class<T> type) {
        return find(page.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth-first and lets later matches replace earlier ones. A match in a child manager
     * therefore replaces its parent, and among siblings the last one in getFragments order wins.
     * Returns null if nothing of the type is both resumed and holding a view.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        T found = null;
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                found = type.cast(f);
            }
            // Only added fragments are searched further down, through their child managers.
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                found = inner;
            }
        }
        return found;
    }

    /**
     * The fragment is looked up again after the wait, because the waiting lambda cannot return it.
     */
    public static <T extends Fragment> T waitFor(FragmentActivity page, Class<T> type) throws Exception {
        waitUntil(() -> resumed(page, type) != null);
        return resumed(page, type);
    }

    /** Lays the list out tall enough for all its rows. */
    public static RecyclerView laidOut(RecyclerView list) {
        // The width is fixed at 1000 px and the height may grow to 20000 px, so with 100 px rows
        // up to 200 rows are created as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // The list is laid out at its measured height, so every row that fit is attached and can
        // be read through getChildAt.
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    /** Every visible text under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            // A nested list is laid out before its children are walked, so its rows exist to be
            // read.
            laidOut((RecyclerView) view);
        }
        // Empty texts are skipped. Buttons and edit fields are TextViews too, so their text is
        // collected as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The row of a list whose texts include the given one. */
    public static View row(RecyclerView list, String text) {
        // Only rows created by this layout are searched, and the first row whose texts contain the
        // string is returned.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks a date in the date picker the screen has just opened and confirms it. */
    public static void pickDate(LocalDate date) {
        DatePickerDialog dialog = datePicker();
        // DatePickerDialog counts months from 0, so a date in March (month 3) is set as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The newest showing date picker (a main page's popup may open above it). */
    public static DatePickerDialog datePicker() {
        DatePickerDialog dialog = null;
        // Shown dialogs are kept oldest first, so the last showing picker found is the newest one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof DatePickerDialog && shown.isShowing()) {
                dialog = (DatePickerDialog) shown;
            }
        }
        return dialog;
    }

    /**
     * The parent screens run endless animations (pulsing marks, the "create diary" waves) and
     * smooth pager scrolls; with frames that move the clock on by themselves a plain idle of the
     * main looper never ends. After the main page is up, frames wait for the clock, which the
     * steps below move on.
     */
    public static void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs what is due on the main looper, frames included, over a short stretch of time. */
    public static void step() {
        // Moving the clock 50 ms also runs the paused frames that fall due in that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets a smooth scroll or a dialog animation end. */
    public static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static void click(View view) {
        view.performClick();
        step();
    }

    /**
     * The newest dialog on screen that holds the view, or null. The main pages' own popups (the parent's swipe
     * hint, the teacher's thanks) open after real-time delays and may land above the dialog a step has just opened.
     */
    public static Dialog shownDialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back to the oldest, so a popup opened later that
        // lacks the view is passed over.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits for {@link #shownDialogWith} to find one. */
    public static Dialog dialogWith(int viewId) throws Exception {
        waitUntil(() -> shownDialogWith(viewId) != null);
        return shownDialogWith(viewId);
    }

    /** Waits (up to 10 s) for replies from the network threads, stepping the main looper. */
    public static void waitUntil(BooleanSupplier condition) throws Exception {
        // The condition is checked before any waiting, so one that already holds returns at once.
        // The deadline is 10 s of real time, not looper time.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The 30 ms real sleep gives network threads time to answer; the step that follows
            // runs the callbacks they post to the main looper.
            Thread.sleep(30);
            step();
        }
    }

    /** A record of the stand-in's state by list and id. */
    public static JsonObject byId(String list, int id) {
        // Returns the first record in the named array whose "Id" equals id, or null if none does.
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("Id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The lesson (appointment) a pupil's mark with this rate value was given on. */
    public static JsonObject lessonOfMark(int pupil, int rateValueId) {
        // The mark is traced through two links: rate, then the column it was given in, then that
        // column's appointment. The first rate that matches both the pupil and the rate value is
        // used.
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("rates")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("SchoolboyId").getAsInt() == pupil && r.get("RateValueId").getAsInt() == rateValueId) {
                    // byId takes the same lock again while it is still held here; Java monitors
                    // are reentrant, so this does not block.
                    JsonObject column = byId("columns", r.get("ColumnId").getAsInt());
                    return byId("appointments", column.get("AppointmentId").getAsInt());
                }
            }
        }
        return null;
    }
}
