/*
 * Fragment that shows one subject's rate statistics as an expandable list of month rates and three
 * pie charts for the month, semester and year averages. newInstance stores the subject id in the
 * arguments, onViewCreated builds a LessonStatisticPresenter with that id and attaches this view,
 * onStart asks it to load data, and onDestroy detaches it. The ILessonStatisticView callbacks fill
 * the list and the charts. Each chart call turns a new and an old average on a 0 to 12 scale into
 * a flipper state, text labels and a three-slice pie. The palette is picked from dark or light
 * mode each time the view is created.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.MonthStatisticRatesModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.adapters.mounth_rates_adapter.ExpandableMonthListNewAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.presenter.AbstractLessonStatisticPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.presenter.LessonStatisticPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LessonStatisticFragment extends Fragment implements ILessonStatisticView {

    /**
     * The logger uses the runtime class, so subclasses log under their own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected AbstractLessonStatisticPresenter mPresenter;
    protected ExpandableListView listView; //with descriptions
    /**
     * A fresh adapter is built on every setMonthRates call, so expanded groups from a previous
     * list are not kept.
     */
    protected ExpandableMonthListNewAdapter adapter;
    protected View mPiesContainer;
    protected View emptyDataContainer;
    protected int color_negative;
    protected int color_positive;
    /**
     * initColors never sets this one; createChartsValue sets it to the positive or negative color
     * before each pie is built.
     */
    protected int color_old;
    protected int color_default;
    protected int color_empty;
    protected int color_main_bg;

    public static LessonStatisticFragment newInstance(int subject_id){
        LessonStatisticFragment fragment = new LessonStatisticFragment();
        Bundle bundle = new Bundle();
        // The key "subjectId" must match the key that onViewCreated reads.
        bundle.putInt("subjectId", subject_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LessonStatisticFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Get selected style
        int style = StyleUtil.getStyle();
        //Apply selected style to this fragment
        LayoutInflater localInflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style));

        // The inflater wraps the context in the StyleUtil theme, so theme attributes in the layout
        // resolve against that style. Passing a null root means layout params on the XML root
        // element are not applied.
        View view = localInflater.inflate(R.layout.fragment_lesson_statistic_new,null,false);

        mPiesContainer = view.findViewById(R.id.pies_container);

        listView = view.findViewById(R.id.expandDescriptionsList);

        Application.getInstance().setWorkActivity(requireActivity());

        // The colors must be read here, before any presenter callback draws a chart that uses
        // them.
        initColors();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created only when arguments exist, and onStart calls it without a null
        // check, so the fragment is meant to be created through newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int subjectId = bundle.getInt("subjectId");

            mPresenter = new LessonStatisticPresenter();
            mPresenter.setSubjectId(subjectId);
            mPresenter.onAttach(this);
        }
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // This runs on every start, so the data reloads each time the fragment becomes visible
        // again, for example when returning from another screen.
        mPresenter.loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LOG.info("");
        // The null check covers a fragment that was destroyed without arguments, where no
        // presenter was created.
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        super.onDestroy();
    }

    protected void initColors() {
        if (Application.getInstance().isDarkMode()) {
            this.color_negative = ContextCompat.getColor(requireContext(), R.color.orange_action_in_dark);
            this.color_positive = ContextCompat.getColor(requireContext(), R.color.green_action_in_dark);
            this.color_default = ContextCompat.getColor(requireContext(), R.color.primary_color_dark);
            // The empty-slice color is the same in both modes; only the other colors differ.
            this.color_empty = ContextCompat.getColor(requireContext(), R.color.gray_tr3);
            this.color_main_bg = ContextCompat.getColor(requireContext(), R.color.surface_color_dark);
        } else {
            this.color_negative = ContextCompat.getColor(requireContext(), R.color.orange_action_in_light);
            this.color_positive = ContextCompat.getColor(requireContext(), R.color.green_action_in_light);
            this.color_default = ContextCompat.getColor(requireContext(), R.color.primary_color_light);
            this.color_empty = ContextCompat.getColor(requireContext(), R.color.gray_tr3);
            this.color_main_bg = ContextCompat.getColor(requireContext(), R.color.back_bars_in_light);
        }
    }

    @Override
    public void setSubjectTitle(String title) {
        ((TextView)requireView().findViewById(R.id.fragmentTitle)).setText(title);

        ((AppCompatImageView)requireView().findViewById(R.id.topbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar's back arrow behaves the same as the system back button.
                requireActivity().onBackPressed();
            }
        });
    }

    public void showNotHaveRatesView() {

    }

    @Override
    public void setMonthRates(List<MonthStatisticRatesModel> data) {
        adapter = new ExpandableMonthListNewAdapter();
        adapter.setMonthRates(data);
        listView.setAdapter(adapter);
    }

    @Override
    public void setMonthRates(List<MonthStatisticRatesModel> data, Map<Integer, RateValueDbModel> rateCategoryMap) {
        // This overload differs from the one above only in passing the category map to the
        // adapter.
        adapter = new ExpandableMonthListNewAdapter();
        adapter.setMonthRates(data);
        adapter.setRateCategoryValues(rateCategoryMap);
        listView.setAdapter(adapter);
    }

    @Override
    public void initMonthAvgRates(float[] data) {
        LOG.debug("");
        initPeriodChart(
                (LinearLayout) requireView().findViewById(R.id.pie_chart_month),
                requireContext().getString(R.string.month_period_text),
                data
        );
    }

    @Override
    public void initSemesterAvgRates(float[] data) {
        LOG.debug("");
        initPeriodChart(
                (LinearLayout) requireView().findViewById(R.id.pie_chart_semester),
                requireContext().getString(R.string.semester_period_text),
                data
        );
    }

    @Override
    public void initYearAvgRates(float[] data) {
        LOG.debug("");
        initPeriodChart(
                (LinearLayout) requireView().findViewById(R.id.pie_chart_year),
                requireContext().getString(R.string.year_period_text),
                data
        );
    }

    /**
     * values[0] is the new average and values[1] is the old one, so every array passed in needs at
     * least two elements.
     */
    protected void initPeriodChart(LinearLayout container, String periodStr, float[] values) {
        ((TextView)container.findViewById(R.id.pie_title)).setText(periodStr);
        initChart(
                values[0],
                values[1],
                container,
                (PieChart) container.findViewById(R.id.lessonRateChart)
        );
    }

    protected void initChart(float newValue, float oldValue, LinearLayout container, PieChart mChart) {
        float new_value = newValue;
        float old_value = oldValue;

        ViewFlipper flipper = container.findViewById(R.id.pie_flipper);

        // A negative value is treated as missing and copied from the other value. For example, new
        // -1 and old 8 both become 8, which then draws as the equal state.
        if(new_value < 0 && old_value > 0) {
            new_value = old_value;
        }
        if(old_value < 0 && new_value > 0) {
            old_value = new_value;
        }
        // This branch is reached only when a value is still negative, that is, when both are
        // negative or a negative is paired with exactly 0. It shows flipper child 2 and draws an
        // all-empty pie.
        if(new_value < 0 || old_value < 0) {
            flipper.setDisplayedChild(2);
            new_value = 0;
            old_value = 0;
        } else {
            String value = String.format("%.1f", new_value);
            // The difference is shown as a percentage of the 12-point maximum. For example, new 9
            // and old 6 give 3 * 100 / 12, shown as "25.0 %".
            double difference = new_value - old_value;

            // An old value under 0.1 counts as having no baseline, so new 9 with old 0 shows the
            // plain value with no delta. Differences under 0.1 also count as equal.
            if(Math.abs(old_value) < 0.1f || Math.abs(old_value - new_value) < 0.1f) {
                setPieEquals(container, value);
            } else if(old_value < new_value) {
                setPieUp(container, value, String.format("%.1f", difference * 100.0 / 12.0) + " %");
            } else {
                LOG.debug("before setPieDown: newValue " + new_value + " oldValue " + old_value + " mMaxValue " + 12);
                // Here the difference is negative, so the formatted delta carries a minus sign.
                // For example, new 6 and old 9 give "-25.0 %".
                setPieDown(container, value, String.format("%.1f", difference * 100.0 / 12.0) + " %");
            }
        }

        // The pie is drawn in all three states, using the adjusted values.
        initOnePie(mChart,new_value,old_value);
    }

    @Override
    public void showAvgRatesView(boolean isShouldShowAvgRates) {
        if (isShouldShowAvgRates) {
            mPiesContainer.setVisibility(View.VISIBLE);
        } else {
            mPiesContainer.setVisibility(View.GONE);
        }
    }

    protected void setPieEquals(LinearLayout container, String value) {
        ViewFlipper flipper = container.findViewById(R.id.pie_flipper);
        // The equal state reuses the "down" layout (flipper child 1) and hides its arrow and
        // delta, so only the value shows.
        flipper.setDisplayedChild(1);
        LinearLayout pieContainer = container.findViewById(R.id.include_pie_down);
        AppCompatImageView arrow = pieContainer.findViewById(R.id.arrow);
        TextView delta = pieContainer.findViewById(R.id.text_delta);
        TextView valueText = pieContainer.findViewById(R.id.lessonRateValue);
        valueText.setText(value);

        delta.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
    }

    protected void setPieUp(LinearLayout container, String value, String difference) {
        ViewFlipper flipper = container.findViewById(R.id.pie_flipper);
        // Flipper child 0 is the "up" layout, child 1 is the "down" or equal layout, and child 2
        // is the no-data layout.
        flipper.setDisplayedChild(0);
        LinearLayout pieContainer = container.findViewById(R.id.include_pie_up);
        TextView delta = pieContainer.findViewById(R.id.text_delta);
        TextView valueText = pieContainer.findViewById(R.id.lessonRateValue);
        delta.setText(difference);
        valueText.setText(value);
    }

    protected void setPieDown(LinearLayout container, String value, String difference) {
        ViewFlipper flipper = container.findViewById(R.id.pie_flipper);
        flipper.setDisplayedChild(1);
        LinearLayout pieContainer = container.findViewById(R.id.include_pie_down);
        TextView delta = pieContainer.findViewById(R.id.text_delta);
        TextView valueText = pieContainer.findViewById(R.id.lessonRateValue);
        delta.setText(difference);
        valueText.setText(value);
    }

    protected void initOnePie(PieChart mChart, float current_value, float old_value) {
        // createChartsValue also sets color_old, so it has to run before the colors list below
        // reads that field.
        List<PieEntry> yVals1 = createChartsValue(current_value, old_value);
        PieDataSet dataSet1;
        PieData data = mChart.getData();
        Log.e(this.getClass().getName(), "initOnePie!!! current_value " + current_value + " old_value " + old_value);
        mChart.getLegend().setEnabled(false);
        mChart.setDrawMarkers(false);
        mChart.setHighlightPerTapEnabled(false);
        // A hole radius of 80 percent turns the pie into a thin ring.
        mChart.setHoleRadius(80);
        mChart.setRotationEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setHoleColor(this.color_main_bg);
        dataSet1 = new PieDataSet(yVals1, "");
        //Слайсы: общая часть значений, разница со старым значением, остаток до максимума
        List<Integer> colors = new ArrayList<>();
        colors.add(color_default);
        colors.add(color_old);
        colors.add(color_empty);
        dataSet1.setColors(colors);
        dataSet1.setSliceSpace(0f);
        // A text size of 0 keeps slice value labels from showing.
        dataSet1.setValueTextSize(0f);

        PieData pieData = new PieData(dataSet1);
        // Each call replaces the chart's data and replays a one-second vertical animation.
        mChart.animateY(1000);
        mChart.setData(pieData);
    }

    /**
     * Picks a color from R.array.value_colors by bucket. The array is reversed first, then the
     * method returns the first bucket i where value <= (i+1) * step. For example, with 4 colors,
     * step 3 and value 7, i = 2 matches, which is the array's second element. Values above count *
     * step get the last reversed color. The fixed absent color is reached only when the array is
     * empty and value <= 0.
     */
    protected int getValueColor(int value, int step){
        Resources res = requireActivity().getResources();
        int[] intArray  = res.getIntArray(R.array.value_colors);
        List<Integer> colors = new ArrayList<>();
        for (int color : intArray) {
            colors.add(0, color);
        }
        for (int i = 0; i < colors.size(); i++) {
            if(value <= (i+1) * step){
                return colors.get(i);
            }
        }

        if(value > intArray.length * step){
            return colors.get(colors.size() - 1);
        }

        return ContextCompat.getColor(requireContext(), R.color.none_have_absent_color);
    }

    protected List<PieEntry> createChartsValue(float current_value, float old_value) {
        List<PieEntry> yVals1 = new ArrayList<>();
        // Both values are clamped to the range 0 to 12, so the three slices always add up to 12.
        float cv = current_value < 0 ? 0 : current_value;
        float ov = old_value < 0 ? 0 : old_value;
        cv = cv > 12 ? 12 : cv;
        ov = ov > 12 ? 12 : ov;
        float over = 0; //остаток до максимального значения
        // When the value rose, the slices are the old value, the gain in the positive color, and
        // the rest up to 12. For example, cv 9 and ov 6 give the slices 6, 3 and 3.
        if (cv > ov) {
            over = 12 - cv;
            float m_plus_minus_value = cv - ov;
            cv = cv - m_plus_minus_value;
            color_old = color_positive;
            yVals1.add(new PieEntry(cv));
            yVals1.add(new PieEntry(m_plus_minus_value));
            yVals1.add(new PieEntry(over));
        } else {
            // When the value fell or stayed the same, the slices are the new value, the loss in
            // the negative color, and the rest up to 12. For example, cv 5 and ov 8 give 5, 3 and
            // 4, and equal values of 7 give 7, 0 and 5.
            over = 12 - ov;
            float m_plus_minus_value = ov - cv;
            color_old = color_negative;
            yVals1.add(new PieEntry(cv));
            yVals1.add(new PieEntry(m_plus_minus_value));
            yVals1.add(new PieEntry(over));
        }

        return yVals1;
    }
}
