/*
 * Helpers that drive the teacher's screens in Robolectric the way a user does. signIn saves a
 * login and launches the splash. next builds whatever activity the current one last asked to
 * start, because Robolectric only records the intent. Every click drains the main looper.
 * waitUntil polls a condition for up to 10 s, sleeping 50 ms of real time and moving the looper
 * clock by 50 ms, so replies from StandInServer and delayed posts can arrive. lesson, lessonDate
 * and rows read StandInServer.state() under its lock, giving tests the data to compare the screens
 * against.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;

import org.robolectric.Robolectric;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Drives the teacher's screens the way a user does, against the server stand-in. */
final class TeacherScreens {
    /**
     * Credentials signIn saves before it builds the splash.
     */
    static final String TEACHER = "380671112233", PASSWORD = "teacher1";

    private TeacherScreens() {}

    /**
     * Runs every queued main-looper task after the click, so started activities and shown dialogs
     * are visible to the next statement.
     */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The dialog fragment shown under the tag by any fragment of the activity. */
    static DialogFragment dialog(Activity activity, String tag) throws Exception {
        // A one-element array is used because the lambda can only capture effectively final
        // locals. The loop keeps the last match in all() order. Requiring a view waits until the
        // dialog has built its content, not just been added.
        DialogFragment[] found = new DialogFragment[1];
        waitUntil(() -> {
            for (Fragment f : all(((FragmentActivity) activity).getSupportFragmentManager())) {
                if (tag.equals(f.getTag()) && f instanceof DialogFragment && f.getView() != null) found[0] = (DialogFragment) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The saved login opens the splash, which signs in and hands on to the teacher's main page. */
    static FragmentActivity signIn() throws Exception {
        // Saved before the splash is built, so the login is already stored when setup() runs the
        // splash's lifecycle.
        Application.getInstance().getUserPreferenceHelper().saveLoginModel(new LoginPrefModel(TEACHER, PASSWORD));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Sign-in involves replies from StandInServer, hence 10 s here against the 2 s the tests
        // use for plain navigation.
        FragmentActivity main = (FragmentActivity) next(splash, 10000);
        // The main page counts as ready only once its tabBar is visible.
        waitUntil(() -> main.findViewById(R.id.tabBar).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Starts the activity the given one started last (waiting for it), as Android would. */
    static Activity next(Activity current, long timeoutMs) throws Exception {
        Intent next = null;
        // Polls every 50 ms, draining the looper each time, until the activity records a started
        // intent or timeoutMs runs out.
        for (long end = System.currentTimeMillis() + timeoutMs; next == null && System.currentTimeMillis() < end; ) {
            idle();
            next = shadowOf(current).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        assertNotNull("no activity started by " + current.getClass().getSimpleName(), next);
        // The class comes from the intent's explicit component and is built with that same intent,
        // so the new activity's getIntent() carries the extras.
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();
        return activity;
    }

    /** Picks the date in the schedule tab's calendar and returns the day's lesson list once loaded. */
    static RecyclerView showDay(FragmentActivity main, LocalDate date) throws Exception {
        main.findViewById(R.id.calendarButton).performClick();
        idle();
        // Fetches the picker dialog that the calendar click just opened.
        DatePickerDialog picker = ParentScreens.datePicker();
        // DatePickerDialog months count from 0 and LocalDate months from 1, so March is passed as
        // 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        RecyclerView[] list = new RecyclerView[1];
        // Waits for the page of exactly this date with at least one row. A day without lessons
        // therefore times out. The assignment inside the condition keeps the latest list found.
        waitUntil(() -> (list[0] = dayList(main, date)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getItemCount() > 0);
        layout(list[0]);
        return list[0];
    }

    private static RecyclerView dayList(FragmentActivity main, LocalDate date) {
        for (Fragment f : all(main.getSupportFragmentManager())) {
            // Matched by the class's simple name as a string, so a rename makes this return null
            // and showDay time out.
            if (f.getClass().getSimpleName().equals("TeacherDayScheduleFragment") && f.getView() != null) {
                DateClass d = f.getArguments().getParcelable("DATE");
                // The DATE argument's month gets +1 here, as with the picker: month 2, day 5
                // matches March 5.
                if (LocalDate.of(d.getYear(), d.getMonth() + 1, d.getDay()).equals(date)) {
                    return f.getView().findViewById(R.id.list_container_scheduler);
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, parents before children. Child managers are read only for added fragments,
     * since getChildFragmentManager throws for a fragment not attached to a host.
     */
    static List<Fragment> all(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            if (f.isAdded()) out.addAll(all(f.getChildFragmentManager()));
        }
        return out;
    }

    /** Date of the part's lesson at the offset from today's (the stand-in's own counting). */
    static LocalDate lessonDate(int partId, int offset) {
        return LocalDate.parse(lesson(partId, offset).get("Date").getAsString());
    }

    /**
     * Takes the part's appointments and sorts them by their Date text, which LocalDate.parse reads
     * as ISO, so text order is date order. It then indexes from the first one dated today or
     * later: offset -1 is the last lesson before today, 0 the next one from today. With no lesson
     * from today on, first equals the size and only negative offsets are in range. The returned
     * object is the one held in the state, so changing it changes the server's data.
     */
    static JsonObject lesson(int partId, int offset) {
        List<JsonObject> l = new ArrayList<>();
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("appointments")) {
                if (e.getAsJsonObject().get("PartId").getAsInt() == partId) l.add(e.getAsJsonObject());
            }
        }
        l.sort((a, b) -> a.get("Date").getAsString().compareTo(b.get("Date").getAsString()));
        int first = l.size();
        for (int i = 0; i < l.size(); i++) {
            if (!LocalDate.parse(l.get(i).get("Date").getAsString()).isBefore(LocalDate.now())) {
                first = i;
                break;
            }
        }
        return l.get(first + offset);
    }

    /**
     * Rows lacking the key or holding JSON null are skipped instead of failing in getAsInt. The
     * objects are the state's own, as with lesson.
     */
    static List<JsonObject> rows(String table, String key, int value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray(table)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsInt() == value) out.add(o);
            }
        }
        return out;
    }

    /** Lays a list out on an 800 px wide screen so that its rows exist. */
    static void layout(RecyclerView list) {
        // AT_MOST caps the height at 4000 px, so only rows fitting in it get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
    }

    static View row(RecyclerView list, int position) {
        // Lays out again first so rows added since the last layout have holders. A position
        // outside the 4000 px gives a null holder and a NullPointerException.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text shown under the view, joined by new lines. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children, so the text matches what is on
        // screen.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * The condition is checked before any wait, so a true condition returns at once. The real
     * sleep lets background threads progress, and idleFor then runs what they posted.
     */
    static void waitUntil(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // The main looper's clock moves on as the real one does, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs only tasks already due, without moving the looper's clock; delayed posts need
     * waitUntil.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
