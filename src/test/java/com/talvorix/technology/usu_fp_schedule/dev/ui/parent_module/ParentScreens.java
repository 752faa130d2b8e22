package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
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

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Finding and reading the parent screens the way a user sees them. */
public final class ParentScreens {
    private ParentScreens() {}

    /** The fragment of a given class that is resumed anywhere under the page. */
    public static <T extends Fragment> T resumed(FragmentActivity page, Class<T> type) {
        return find(page.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        T found = null;
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                found = type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                found = inner;
            }
        }
        return found;
    }

    public static <T extends Fragment> T waitFor(FragmentActivity page, Class<T> type) throws Exception {
        ParentPages.waitUntil(() -> resumed(page, type) != null);
        return resumed(page, type);
    }

    /** Lays the list out tall enough for all its rows. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            laidOut((RecyclerView) view);
        }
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
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ParentPages.idle();
    }

    /** A record of the stand-in's state by list and id. */
    public static JsonObject byId(String list, int id) {
        for (JsonElement e : StandInServer.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The lesson (appointment) a pupil's mark with this rate value was given on. */
    public static JsonObject lessonOfMark(int pupil, int rateValueId) {
        for (JsonElement e : StandInServer.state().getAsJsonArray("rates")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("SchoolboyId").getAsInt() == pupil && r.get("RateValueId").getAsInt() == rateValueId) {
                JsonObject column = byId("columns", r.get("ColumnId").getAsInt());
                return byId("appointments", column.get("AppointmentId").getAsInt());
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
