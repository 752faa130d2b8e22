/*
 * Backs an expandable list with one group row per month of rates and exactly one child per month.
 * The group row shows the month name, an expand arrow and the formatted average. The child builds
 * a summary list, a horizontal date-ordered list of single rates and, when at least two positive
 * rates exist, a line chart. setMonthRates must be called before the list asks for counts, because
 * mMonthRates is read by nearly every method and starts out null. The arrow icons are cached on
 * the first group bind. The y-axis label formatter reads categoryMap, which is filled by
 * setRateCategoryValues.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.adapters.mounth_rates_adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.MonthStatisticRatesModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.StatisticRateModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.adapters.unique_statistic_rate_adapter.UniqueStatisticRateNewAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.chart_marker_view.ChartMarkerViewNew;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.rate_formatters.HighRatesFormatter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.rate_formatters.IRateFormatter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.rate_formatters.JuniorRatesFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableMonthListNewAdapter extends BaseExpandableListAdapter {
    /**
     * Reassigned on each group bind that has rates, so it holds whichever formatter the most
     * recently bound month needed.
     */
    protected IRateFormatter formatter;
    protected List<MonthStatisticRatesModel> mMonthRates;
    /**
     * Key - rateValue
     */
    protected Map<Integer, RateValueDbModel> categoryMap;
    /**
     * Index 0 is the collapsed icon and index 1 the expanded one, matching the attribute order in
     * getArrowStyledIcons.
     */
    protected List<Integer> arrowIcons;

    @Override
    public int getGroupCount() {
        return mMonthRates.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mMonthRates.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each month has a single child (see getChildrenCount), so the child object is the month
        // model itself.
        return mMonthRates.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so replacing the list with different content reuses the same
        // ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int style = StyleUtil.getStyle();

        // A recycled row is reused as is; a new one is inflated through a theme wrapper so the
        // layout resolves attributes from the current app style.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater
                    .from(new ContextThemeWrapper(parent.getContext(), style));
            convertView = layoutInflater.inflate(R.layout.expandable_statistic_group_new, parent, false);
        }

        MonthStatisticRatesModel monthItem = mMonthRates.get(groupPosition);

        AppCompatImageView arrowButton = (AppCompatImageView) convertView.findViewById(R.id.open_btn);
        TextView mMonthTitle = (TextView) convertView.findViewById(R.id.month_title);
        TextView mMonthRate = (TextView) convertView.findViewById(R.id.avg_rate);

        mMonthTitle.setText(DateTimeUtil.formatDateWithLocale(monthItem.toDate(), "MMMM"));

        // Resolved from the theme only once, on the first group bind, and reused for every later
        // row.
        if (arrowIcons == null || arrowIcons.isEmpty())
            arrowIcons = getArrowStyledIcons(parent.getContext(), style);

        if (!isExpanded) {
            arrowButton.setImageResource(arrowIcons.get(0));
        } else {
            arrowButton.setImageResource(arrowIcons.get(1));
        }

        // A negative average hides the text. When the average is not negative but the month has no
        // rates, visibility and text are left as they were on the reused view.
        if (monthItem.getAvgSmall() < 0) {
            mMonthRate.setVisibility(View.GONE);
        } else {
            if (!monthItem.getRates().isEmpty()) {
                mMonthRate.setVisibility(View.VISIBLE);

                // category 2 - junior rates
                if (monthItem.getRates().get(0).getRateCategoryId() == 2) {
                    formatter = new JuniorRatesFormatter();
                } else {
                    formatter = new HighRatesFormatter();
                }

                mMonthRate.setText(formatter.format(monthItem.getAvgSmall()));
            }
        }

        return convertView;
    }

    /**
     * Reads the downArrow and upArrow attributes from the given style and falls back to the light
     * chevrons when the style does not define them. TypedArray index i corresponds to the i-th
     * requested attribute, so both arrays must stay in the same order.
     */
    protected List<Integer> getArrowStyledIcons(Context context, int style) {
        int[] defaultIcons = new int[]{
                R.drawable.ic_chevron_down_light,
                R.drawable.ic_chevron_up_light
        };

        TypedArray array = context.obtainStyledAttributes(style, new int[]{
                R.attr.downArrow,
                R.attr.upArrow
        });

        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < defaultIcons.length; i++)
            icons.add(array.getResourceId(i, defaultIcons[i]));

        // The TypedArray is recycled once both ids are copied into the list.
        array.recycle();
        return icons;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        int style = StyleUtil.getStyle();
        LayoutInflater layoutInflater = LayoutInflater
                .from(new ContextThemeWrapper(context, style));
        // convertView is ignored and a fresh layout is inflated every time, so each bind creates
        // new adapters and a new chart.
        convertView = layoutInflater.inflate(R.layout.expanable_child_month_rates_details_new, parent, false);

        MonthStatisticRatesModel monthItem = mMonthRates.get(groupPosition);

        // Content is shown if either the single rates or the summary list has items. Otherwise
        // only the empty-data container is made visible.
        if ((monthItem.getRates() != null && !monthItem.getRates().isEmpty()) || (monthItem.getRatesSummery() != null && !monthItem.getRatesSummery().isEmpty())) {
            ViewGroup mainContainer = convertView.findViewById(R.id.dataContainer);
            mainContainer.setVisibility(View.VISIBLE);

            Log.e(this.getClass().getName(), "getChildView groupPosition: " + groupPosition);
            // The summary is built first, then the rate list, then the chart. The rate list sorts
            // the model's own list in place, and the chart relies on that same list.
            initSummaryRatesView(convertView, monthItem);
            initMainRatesView(convertView, monthItem);
            initMainRatesChartView(convertView, monthItem);
        } else {
            ViewGroup emptyContainer = convertView.findViewById(R.id.emptyDataContainer);
            emptyContainer.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    protected void initMainRatesView(View convertView, MonthStatisticRatesModel monthItem) {
        Context context = convertView.getContext();
        RecyclerView mMonthGridView = (RecyclerView) convertView.findViewById(R.id.statistic_month_rates);
        TextView mRateDetails = (TextView) convertView.findViewById(R.id.rate_details);

        mRateDetails.setVisibility(View.GONE);

        // Sorts the month's rate list in place by date. The model passed to setMonthRates is
        // therefore reordered, and later binds see it already sorted.
        Collections.sort(monthItem.getRates(), new Comparator<StatisticRateModel>() {
            @Override
            public int compare(StatisticRateModel o1, StatisticRateModel o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });

        MonthRatesGridNewAdapter mGridAdapter = new MonthRatesGridNewAdapter(monthItem.getRates());
        mMonthGridView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mMonthGridView.setAdapter(mGridAdapter);
    }

    protected void initSummaryRatesView(View convertView, MonthStatisticRatesModel monthItem) {
        Context context = convertView.getContext();
        RecyclerView mMonthRatesSummary = (RecyclerView) convertView.findViewById(R.id.statistic_month_rates_summary);
        RelativeLayout mSummaryContainer = (RelativeLayout) convertView.findViewById(R.id.summary_container);

        // An empty summary hides its whole container instead of showing an empty list.
        if (monthItem.getRatesSummery().size() == 0) {
            mSummaryContainer.setVisibility(View.GONE);
        } else {
            mSummaryContainer.setVisibility(View.VISIBLE);

            UniqueStatisticRateNewAdapter mSummaryAdapter = new UniqueStatisticRateNewAdapter(monthItem.getRatesSummery());
            mMonthRatesSummary.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            mMonthRatesSummary.setAdapter(mSummaryAdapter);
        }
    }

    protected void initMainRatesChartView(View convertView, MonthStatisticRatesModel monthItem) {
        LineChart mLineChart = (LineChart) convertView.findViewById(R.id.statistic_month_line_chart);

        if (canShowLineChart(monthItem)) {
            mLineChart.setVisibility(View.VISIBLE);
            initLineChart(mLineChart, monthItem);
        } else {
            mLineChart.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true as soon as a second rate above zero is found; zero or negative rates are
     * skipped. For example, rates 0, 5, -1, 7 give a count of 1 at 5 and 2 at 7, so the result is
     * true.
     */
    protected boolean canShowLineChart(MonthStatisticRatesModel rate) {
        if (rate.getRates() == null)
            return false;

        // a line needs at least two positive rates
        int cnt = 0;
        for (StatisticRateModel itm : rate.getRates()) {
            if (itm.getRate() > 0) {
                cnt++;
            }

            if (cnt > 1) {
                return true;
            }
        }

        return false;
    }

    protected void initLineChart(LineChart mLineChart, MonthStatisticRatesModel rate) {
        XAxis xAxis = mLineChart.getXAxis();
        List<Entry> entries = new ArrayList<>();
        YAxis yAxisLeft = mLineChart.getAxisLeft();

        // The x axis is hidden because x values are sequential indexes, not dates.
        xAxis.setEnabled(false);

        if (Application.getInstance().isDarkMode())
            yAxisLeft.setTextColor(mLineChart.getContext().getResources().getColor(R.color.text_color_title_in_dark));
        else
            yAxisLeft.setTextColor(mLineChart.getContext().getResources().getColor(R.color.text_color_title_in_light));

        // The y range is fixed at 1 to 12 for both categories, whatever the month's actual values
        // are.
        yAxisLeft.setAxisMinimum(1);
        yAxisLeft.setAxisMaximum(12);

        // For category 2, labels come from categoryMap through JuniorGradientRateFormatter and are
        // limited to 4.
        if (rate.getRates().get(0).getRateCategoryId() == 2) {
            // Заменяем числовые значения на названия оценок
            yAxisLeft.setValueFormatter(new JuniorGradientRateFormatter());

            // для младшего 4 линии
            yAxisLeft.setLabelCount(4);
        }

        mLineChart.getLegend().setEnabled(false);

        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);

        mLineChart.getDescription().setEnabled(false);

        Collections.sort(rate.getRates(), new Comparator<StatisticRateModel>() {
            @Override
            public int compare(StatisticRateModel o1, StatisticRateModel o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });

        // Only positive rates advance the index, so points sit at consecutive x positions with no
        // gaps. For example, rates of 5, 0 and 8 on the 3rd, 5th and 9th become entries (0,5) and
        // (1,8).
        int index = 0;

        for (StatisticRateModel item : rate.getRates()) {
            int mark = item.getRate();

            if (mark > 0) {
                Entry entry = new Entry(index, mark);

                String formattedDate = DateTimeUtil.formatDateWithLocale(item.getDate().toDate(), "dd.MM");

                // The mark, rate type and dd.MM date are stored on the entry as its data payload,
                // one per line.
                entry.setData(String.format("%d\n%s\n%s", mark, item.getRateType(), formattedDate));
                entries.add(entry);

                index++;
            }
        }

        // Orders by x ascending, then by y for equal x. Because x was assigned in increasing
        // order, entries keep the order built above, which satisfies MPAndroidChart's need for
        // x-sorted data.
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry o1, Entry o2) {
                if (o1.getX() < o2.getX()) {
                    return -1;
                }

                if (o1.getX() == o2.getX() && o1.getY() < o2.getY()) {
                    return -1;
                }

                return 1;
            }
        });

        int color = ContextCompat.getColor(mLineChart.getContext(), R.color.statistic_delta_up_color);

        LineDataSet set = new LineDataSet(entries, "");
        // A text size of zero hides the per-point value labels, so values appear only through the
        // marker.
        set.setValueTextSize(0.0f);
        set.setDrawFilled(true);

        set.setColor(color);
        set.setCircleColor(color);

        // Zero cubic intensity combined with HORIZONTAL_BEZIER mode controls how the curve is
        // drawn between points.
        set.setCubicIntensity(0f);

        set.setDrawCircles(true);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        set.setHighlightEnabled(true);
        // Tapping a point still selects it, but no crosshair lines are drawn; the selection only
        // feeds the marker.
        set.setDrawHighlightIndicators(false);

        LineData lineData = new LineData(set);

        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            protected AlertDialog mAlertDialog;

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Refreshes the marker set below with the tapped entry.
                mLineChart.getMarker().refreshContent(e, h);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        mLineChart.offsetLeftAndRight(50);
        // The marker receives the whole month model together with its layout.
        mLineChart.setMarker(new ChartMarkerViewNew(mLineChart.getContext(), R.layout.marker_view_new, rate));
        mLineChart.animateY(1000);
        mLineChart.setData(lineData);
    }

    /**
     * Stores the caller's list reference without copying it, so the in-place sorts in child binds
     * reorder the caller's list too.
     */
    public void setMonthRates(List<MonthStatisticRatesModel> monthRates) {
        mMonthRates = monthRates;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * Rebuilds the map keyed by each model's value field instead of the incoming key. For example,
     * an entry under key 10 with value 4 ends up under key 4. If two models share a value, the one
     * iterated last wins.
     */
    public void setRateCategoryValues(Map<Integer, RateValueDbModel> values) {
        // нужно преобразовать к клчу RateValue вместо ID
        Map<Integer, RateValueDbModel> valuesWithKeyRateValue = new HashMap<>();

        for (Integer key : values.keySet()) {
            RateValueDbModel itm = values.get(key);

            valuesWithKeyRateValue.put(itm.value, itm);
        }

        this.categoryMap = valuesWithKeyRateValue;
    }

    /**
     * Maps a y-axis value, truncated to int, to its category title through categoryMap. It falls
     * back to the number as text, so 3.0 with no entry for key 3 becomes "3.0".
     */
    class JuniorGradientRateFormatter extends ValueFormatter {
        /**
         * Converts the given float value to an appropriate string.
         */
        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            if (categoryMap != null) {
                RateValueDbModel item = categoryMap.get((int) value);
                if (item != null) {
                    return String.format(item.title);
                }
            }

            return String.format("%s", value);
        }
    }
}
