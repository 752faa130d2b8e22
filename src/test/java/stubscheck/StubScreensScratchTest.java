package stubscheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.*;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.MonthStatisticRatesModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.BaseFlutterActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.ads.Ads;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.messages_holders.base.FilesMessageViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.Message;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.User;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.chart_marker_view.ChartMarkerViewNew;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zhihu.matisse.Matisse;
import com.zxy.tiny.Tiny;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.*;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class StubScreensScratchTest {
    static AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void layoutsInflate() throws Exception {
        AppCompatActivity a = activity();
        String[] names = ("parent_top_bar fragment_list_teachers_new one_element_contact_new activity_default_messages_new fragment_parents_schedule_pager_new fragment_settings_child fragment_parents_profile_new fragment_parent_list_homeworks_new one_element_statistic_subject_new one_child_fragment_new fragment_parents_statistic_new absent_history_item fragment_teachers_profile_new fragment_dialog_input_secret_key one_rate_history_item expanable_child_month_rates_details_new fragment_statistics_list_and_skud_new one_pdf_file_for_swipe_new one_item_child_profile_new activity_payment_new_dark fragment_chat_topics_new one_element_file_for_child_swipe_new one_chat_topic_new item_incoming_text_message_new parent_statistic_pie item_incoming_files_message_new one_teacher_element_contact item_outcoming_text_message_new item_outcoming_files_message_new marker_view_new").split(" ");
        List<String> failed = new ArrayList<>();
        for (String n : names) {
            try {
                int id = R.layout.class.getField(n).getInt(null);
                View v = LayoutInflater.from(a).inflate(id, new FrameLayout(a), false);
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(new Canvas(Bitmap.createBitmap(1080, Math.max(1, Math.min(1920, v.getMeasuredHeight())), Bitmap.Config.ARGB_8888)));
            } catch (Throwable t) {
                failed.add(n + ": " + t);
                t.printStackTrace();
            }
        }
        System.out.println("INFLATE FAILED: " + failed);
        assertTrue(failed.toString(), failed.isEmpty());
    }

    @Test
    public void chatListShowsMessagesWithHeaders() {
        AppCompatActivity a = activity();
        a.setContentView(R.layout.activity_default_messages_new);
        MessagesList list = a.findViewById(R.id.messagesList);
        MessageHolders holders = new MessageHolders();
        MessageHolders.ContentChecker<IFilesMessage> checker = (m, t) -> t == 1 ? m.getFiles().isEmpty() : !m.getFiles().isEmpty();
        holders.registerContentType((byte) 1, FilesMessageViewHolder.class, null, R.layout.item_incoming_text_message_new,
                FilesMessageViewHolder.class, null, R.layout.item_outcoming_text_message_new, checker);
        MessagesListAdapter<IFilesMessage> adapter = new MessagesListAdapter<>("1", holders, null);
        int[] loads = {0};
        adapter.setLoadMoreListener((p, c) -> loads[0]++);
        adapter.setDateHeadersFormatter(d -> "H:" + d.getTime());
        list.setAdapter(adapter);
        User me = new User("1", "Me", null, true), other = new User("2", "Other Name", null, true);
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        List<IFilesMessage> older = new ArrayList<>();
        older.add(new Message("3", other, "c", new Date(now - day)));
        older.add(new Message("2", me, "b", new Date(now - 2 * day)));
        older.add(new Message("1", other, "a", new Date(now - 2 * day - 1000)));
        adapter.addToEnd(older, false);
        adapter.addToStart(new Message("4", me, "d", new Date(now)), true);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) texts.add(String.valueOf(adapter.getItemViewType(i)));
        System.out.println("CHAT TYPES: " + texts + " children=" + list.getChildCount() + " loads=" + loads[0]);
        assertEquals(7, adapter.getItemCount());
        adapter.delete(older.get(0));
        assertEquals(5, adapter.getItemCount());
        assertEquals(0, adapter.getLayoutManager().findFirstVisibleItemPosition());
    }

    @Test
    public void chartsDrawAndMarker() {
        AppCompatActivity a = activity();
        LineChart chart = new LineChart(a);
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < 4; i++) { Entry e = new Entry(i, 3 + i * 2); e.setData(String.format("%d\n%s\n%s", 3 + i * 2, "Контрольна", "0" + (i + 1) + ".09")); entries.add(e); }
        LineDataSet set = new LineDataSet(entries, ""); set.setDrawFilled(true); set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); set.setValueTextSize(0);
        chart.getAxisLeft().setAxisMinimum(1); chart.getAxisLeft().setAxisMaximum(12); chart.getAxisLeft().setLabelCount(4);
        chart.setMarker(new ChartMarkerViewNew(a, R.layout.marker_view_new, new MonthStatisticRatesModel(Calendar.getInstance())));
        Entry[] sel = {null};
        chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) { sel[0] = e; chart.getMarker().refreshContent(e, h); }
            public void onNothingSelected() { sel[0] = null; }
        });
        chart.animateY(1000);
        chart.setData(new LineData(set));
        FrameLayout root = new FrameLayout(a); a.setContentView(root); root.addView(chart, new FrameLayout.LayoutParams(800, 400));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Bitmap bmp = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bmp));
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 790, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 790, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(sel[0]);
        assertEquals(3f, sel[0].getX(), 0f);
        chart.draw(new Canvas(bmp));
        TextView markerText = ((View) chart.getMarker()).findViewById(R.id.markerText);
        System.out.println("MARKER: " + markerText.getText());

        PieChart pie = new PieChart(a);
        List<PieEntry> pe = new ArrayList<>(); pe.add(new PieEntry(3)); pe.add(new PieEntry(1)); pe.add(new PieEntry(8));
        PieDataSet ps = new PieDataSet(pe, ""); ps.setColors(Arrays.asList(0xFFFF0000, 0xFF00FF00, 0xFF0000FF));
        pie.setHoleRadius(80); pie.setData(new PieData(ps));
        root.addView(pie, new FrameLayout.LayoutParams(200, 200));
        pie.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pie.layout(0, 0, 200, 200);
        pie.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void codeFieldAndSwipe() {
        AppCompatActivity a = activity();
        View v = LayoutInflater.from(a).inflate(R.layout.fragment_dialog_input_secret_key, null);
        VerificationCodeEditText code = v.findViewById(R.id.verifText);
        code.setFigures(6);
        code.setText("1234567");
        assertEquals("123456", code.getText().toString());

        View row = LayoutInflater.from(a).inflate(R.layout.one_pdf_file_for_swipe_new, new FrameLayout(a), false);
        SwipeRevealLayout swipe = row.findViewById(R.id.swipeLayout);
        FrameLayout root = new FrameLayout(a); a.setContentView(root); root.addView(row);
        shadowOf(Looper.getMainLooper()).idle();
        ViewBinderHelper helper = new ViewBinderHelper();
        helper.bind(swipe, "a");
        swipe.open(false);
        View main = swipe.getChildAt(swipe.getChildCount() - 1);
        System.out.println("SWIPE main left=" + main.getLeft() + " action w=" + swipe.getChildAt(0).getWidth() + " opened=" + swipe.isOpened());
        Bundle b = new Bundle(); helper.saveStates(b);
        ViewBinderHelper h2 = new ViewBinderHelper(); h2.restoreStates(b);
        swipe.close(false);
        h2.bind(swipe, "a");
        assertTrue(swipe.isOpened());
    }

    @Test
    public void tinyMatisseCropper() throws Exception {
        AppCompatActivity a = activity();
        File src = new File(a.getCacheDir(), "big.png");
        Bitmap big = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(src)) { big.compress(Bitmap.CompressFormat.PNG, 100, out); }
        Tiny.BitmapCompressOptions o = new Tiny.BitmapCompressOptions(); o.width = 1280;
        Bitmap[] res = {null}; boolean[] ok = {false};
        Tiny.getInstance().source(src.getPath()).asBitmap().withOptions(o).compress((s, bm, t) -> { ok[0] = s; res[0] = bm; });
        for (int i = 0; i < 50 && res[0] == null; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("TINY ok=" + ok[0] + " size=" + (res[0] == null ? null : res[0].getWidth() + "x" + res[0].getHeight()));
        assertTrue(ok[0]);

        Intent data = new Intent();
        data.setClipData(ClipData.newRawUri("", Uri.parse("content://x/1")));
        data.getClipData().addItem(new ClipData.Item(Uri.parse("content://x/2")));
        Matisse.from(a).choose(com.zhihu.matisse.MimeType.ofImage()).maxSelectable(10).forResult(200);
        Intent started = shadowOf(a).getNextStartedActivity();
        System.out.println("MATISSE " + started + " " + Matisse.obtainResult(data));
        assertEquals(2, Matisse.obtainResult(data).size());

        Intent crop = new Intent(a, CropImageActivity.class);
        crop.putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(src));
        crop.putExtra("CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO", true);
        CropImageActivity ca = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        View content = ((ViewGroup) ca.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content).getChildAt(1);
        buttons.getChildAt(1).performClick();
        Intent result = shadowOf(ca).getResultIntent();
        System.out.println("CROP code=" + shadowOf(ca).getResultCode() + " uri=" + (result == null ? null : CropImage.getActivityResult(result).getUri()) + " err=" + (result == null ? null : CropImage.getActivityResult(result).getError()));
        assertEquals(Activity.RESULT_OK, shadowOf(ca).getResultCode());
    }

    @Test
    public void servicesStandIns() {
        AppCompatActivity a = activity();
        boolean[] notSet = {false};
        Application.askAppRatings(a, new Application.IAppRateListener() {
            public void onRateSet() { fail(); }
            public void onRateNotSet() { notSet[0] = true; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notSet[0]);

        FrameLayout box = new FrameLayout(a); a.setContentView(box);
        new Ads(box).setAddMobBunner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, box.getChildCount());

        Application.getInstance().initFlutterFlutterEngines();
        Application.getInstance().sendFlutterRoute("/gpd_planning");
        BaseFlutterActivity fa = Robolectric.buildActivity(BaseFlutterActivity.class).setup().get();
        assertTrue(Application.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .handleMessageFromDart("com.talvorix.technology.channel_main", new MethodCall("on_back_pressed", null)));
        assertTrue(fa.isFinishing());
    }
}
