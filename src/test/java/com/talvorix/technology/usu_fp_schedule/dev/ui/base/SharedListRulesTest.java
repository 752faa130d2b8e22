/*
 * Four independent Robolectric tests of shared list pieces. They cover OneChild.compareChildName
 * as a sort order, BaseDiffUtilCallback, BaseStyledViewHolder's two-argument bind and
 * VideoViewManager's handling of videos removed before they load. The diff test goes through a
 * helper that turns DiffUtil's dispatched updates into readable strings. Only the video test
 * builds an Activity; the others use plain lists or a bare View.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseDiffUtilCallback;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.video_view_manager.VideoViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Ukrainian alphabetical order of pupils, the identity the list diffs rest on, the style a row is bound with and the queue of videos loading. */
@RunWith(RobolectricTestRunner.class)
public class SharedListRulesTest {

    /**
     * The second name is set to null, so the order rests on last and first names and a missing
     * second name is exercised.
     */
    private static OneChild child(String last, String first) {
        OneChild child = new OneChild();
        child.setLastName(last);
        child.setFirstName(first);
        child.setSecondName(null);
        return child;
    }

    @Test
    public void pupilsSortInUkrainianAlphabetOrder() {
        // Mixes the Ukrainian-only letters Ґ, Є, І and Ї with Г, И and Я, and includes a repeated
        // last name and a lower-case copy of another.
        List<OneChild> pupils = new ArrayList<>(Arrays.asList(
                child("Яковенко", "Олена"), child("Їжак", "Андрій"), child("Іваненко", "Марія"),
                child("Ґудзь", "Тарас"), child("Гнатюк", "Іван"), child("Єременко", "Ольга"),
                child("Бондар", "Петро"), child("Іваненко", "Анна"), child("Иванів", "Степан"),
                child("бондар", "Антон")));
        Collections.sort(pupils, OneChild::compareChildName);
        List<String> names = new ArrayList<>();
        for (OneChild c : pupils) {
            names.add(c.getLastName() + " " + c.getFirstName());
        }
        // Code-point order would put Є, І and Ї before every other capital and Ґ after Я; the
        // expected list follows the alphabet instead (Г, Ґ, Є, И, І, Ї, Я). The lower-case бондар
        // lands next to Бондар rather than after all capitals, and Іваненко Анна comes before
        // Марія by first name.
        assertEquals(Arrays.asList("бондар Антон", "Бондар Петро", "Гнатюк Іван", "Ґудзь Тарас",
                "Єременко Ольга", "Иванів Степан", "Іваненко Анна", "Іваненко Марія", "Їжак Андрій",
                "Яковенко Олена"), names);
    }

    /**
     * Runs DiffUtil over the two lists with BaseDiffUtilCallback and records each dispatched
     * update as a string such as insert 2+1 (position plus count), in the order DiffUtil
     * dispatches them.
     */
    private static List<String> diff(List<? extends com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel> before,
                                     List<? extends com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel> after) {
        List<String> ops = new ArrayList<>();
        // BaseDiffUtilCallback is used raw here, hence the suppressed warnings.
        @SuppressWarnings({"unchecked", "rawtypes"})
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new BaseDiffUtilCallback(before, after));
        result.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override public void onInserted(int position, int count) { ops.add("insert " + position + "+" + count); }
            @Override public void onRemoved(int position, int count) { ops.add("remove " + position + "+" + count); }
            @Override public void onMoved(int fromPosition, int toPosition) { ops.add("move " + fromPosition + ">" + toPosition); }
            @Override public void onChanged(int position, int count, @Nullable Object payload) { ops.add("change " + position + "+" + count); }
        });
        return ops;
    }

    @Test
    public void sameModelIdIsTheSameRowWithNewContent() throws Exception {
        // DateClass ids are the date: the 2nd of March stays one row, refreshed in place
        List<DateClass> before = Arrays.asList(new DateClass("2024-03-01"), new DateClass("2024-03-02"));
        List<DateClass> after = Arrays.asList(new DateClass("2024-03-02"), new DateClass("2024-03-03"));
        // The old list holds the first and second day, the new one the second and third. DiffUtil
        // dispatches from the end: the third day is inserted at 2, the second is kept as the same
        // row but reported changed at 1, and the first is removed at 0.
        assertEquals(Arrays.asList("insert 2+1", "change 1+1", "remove 0+1"), diff(before, after));
    }

    @Test
    public void modelsWithoutStableIdMatchOnlyThemselves() {
        DynamicItem<Integer> photo = new DynamicItem<>("Фото", 1);
        DynamicItem<Integer> video = new DynamicItem<>("Відео", 3);
        // The very same instances give no updates at all.
        assertEquals(new ArrayList<String>(), diff(Arrays.asList(photo, video), Arrays.asList(photo, video)));
        // The new item with the same text and value is not matched to the old one. The old first
        // item is removed at 0 and the new one inserted at 2, while the video item stays matched
        // without a move.
        assertEquals(Arrays.asList("insert 2+1", "remove 0+1"),
                diff(Arrays.asList(photo, video), Arrays.asList(video, new DynamicItem<>("Фото", 1))));
    }

    @Test
    public void styledRowIsDrawnWithTheStyleItIsBoundWith() {
        List<Integer> drawnWith = new ArrayList<>();
        // An anonymous holder records the style field each time the one-argument bind runs.
        BaseStyledViewHolder<DynamicItem<Integer>, IRecyclerListener<DynamicItem<Integer>>> holder =
                new BaseStyledViewHolder<DynamicItem<Integer>, IRecyclerListener<DynamicItem<Integer>>>(
                        new View(RuntimeEnvironment.getApplication())) {
                    @Override
                    public void bind(DynamicItem<Integer> item) {
                        super.bind(item);
                        drawnWith.add(style);
                    }
                };
        // The two-argument bind must store the style before calling bind(item); 7 then 9 shows
        // each bind uses its own style rather than keeping the first one.
        holder.bind(new DynamicItem<>("Фото", 1), 7);
        holder.bind(new DynamicItem<>("Відео", 3), 9);
        assertEquals(Arrays.asList(7, 9), drawnWith);
    }

    @Test
    public void videosLeftBeforeTheyLoadedLetTheNextVideoLoad() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout clips = new FrameLayout(screen);
        screen.setContentView(clips);
        for (int i = 0; i < 5; i++) {
            VideoView clip = new VideoView(screen);
            clips.addView(clip);
            // Each view is added to the layout before its URI is handed to the manager; the third
            // argument is left null.
            VideoViewManager.getInstance().setVideoUri(clip, Uri.parse("file:///clip" + i + ".mp4"), null);
        }
        // the five leave the screen before any of them is ready; the next one loads at once
        clips.removeAllViews();
        VideoView next = new VideoView(screen);
        clips.addView(next);
        VideoViewManager.getInstance().setVideoUri(next, Uri.parse("file:///next.mp4"), null);
        // The shadow reports this URI only once the manager has set it on the view, so the assert
        // fails if the five removed views still hold up the queue.
        assertEquals("file:///next.mp4", shadowOf(next).getVideoURIString());
    }
}
