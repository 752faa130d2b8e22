/*
 * Shows one card per subject with its average rate as text and as a ring-shaped pie chart, plus a
 * badge with the number of new rates. The adapter inflates a themed card layout and hands each
 * item from mItems to a view holder. The holder's bind reloads theme colors, then sets the title,
 * the rate and the counter, in that order. updateItem redraws a row only when an equal item is
 * already in the list. The chart is split into three slices that always add up to MAX_RATE_VALUE,
 * so the filled share shows the average on a 12-point scale.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateAvgApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.rate_formatters.HighRatesFormatter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.rate_formatters.IRateFormatter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.rate_formatters.JuniorRatesFormatter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RateAvgAdapter extends BaseStyledRecyclerAdapter<RateAvgApiModel,
        IRateAvgRecyclerListener, RateAvgAdapter.RateAvgViewHolder> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public RateAvgAdapter(IRateAvgRecyclerListener itemListener) {
        super(itemListener);
    }

    @NonNull
    @Override
    public RateAvgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card style id from StyleUtil, chosen from the adapter's styleId, becomes the theme
        // of a ContextThemeWrapper, so views inflated through it resolve their styled attributes
        // against that card style.
        int layoutId = StyleUtil.getCardViewStyle(styleId, true);
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(parent.getContext(), layoutId);

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the root's layout params are resolved.
        View view = LayoutInflater.from(contextWrapper)
                .inflate(R.layout.one_element_statistic_subject_new, parent, false);
        return new RateAvgViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RateAvgViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public void updateItem(RateAvgApiModel item) {
        LOG.info("");
        // Lookup goes through the model's equals, so the argument must compare equal to a stored
        // item; an item not in the list is ignored, not added. The row is rebound from the object
        // already stored at that index, not from the argument.
        if (mItems.contains(item)) {
            int index = mItems.indexOf(item);
            LOG.info("Update item:" + index);
            notifyItemChanged(index);
        }
    }

    class RateAvgViewHolder extends BaseViewHolder<RateAvgApiModel, IRateAvgRecyclerListener> {

        /**
         * Upper end of the chart scale: both values are clamped to 0..12 and the three slices
         * always sum to it.
         */
        public static final int MAX_RATE_VALUE = 12;

        Logger LOG = LoggerFactory.getLogger(getClass());

        protected TextView lessonTitle;
        protected TextView lessonRateValue;
        protected PieChart lessonRateChart;
        protected ConstraintLayout chartContainer;
        protected TextView newRateCounter;

        /**
         * Chosen on every bind from the item's rate category, because a recycled holder may show
         * items of different categories.
         */
        protected IRateFormatter formatter;

        /**
         * Filled on each bind by initColors from the current dark or light mode.
         */
        protected int color_positive;
        protected int color_negative;
        protected int color_default;
        protected int color_old;
        protected int color_empty;
        protected int color_main_bg;

        public RateAvgViewHolder(@NonNull View itemView, IRateAvgRecyclerListener itemListener) {
            super(itemView, itemListener);

            lessonTitle = itemView.findViewById(R.id.lessonTitle);
            lessonRateValue = itemView.findViewById(R.id.lessonRateValue);
            lessonRateChart = itemView.findViewById(R.id.lessonRateChart);
            chartContainer = itemView.findViewById(R.id.pie_chart_container);
            newRateCounter = itemView.findViewById(R.id.newRateCounter);
        }

        @Override
        public void bind(RateAvgApiModel item) {
            super.bind(item);

            // Colors are read before the rate is bound because initPieChart uses them for the hole
            // and the slices. Reading them on every bind follows a change of dark mode without
            // recreating holders.
            initColors();

            bindItemTitle(item);
            bindRateValue(item);
            bindNewRatesCount(item);
        }

        protected void initColors() {
            if (Application.getInstance().isDarkMode()) {
                color_negative = ContextCompat.getColor(itemView.getContext(), R.color.orange_action_in_dark);
                color_positive = ContextCompat.getColor(itemView.getContext(), R.color.green_action_in_dark);
                color_default = ContextCompat.getColor(itemView.getContext(), R.color.primary_color_dark);
                color_empty = ContextCompat.getColor(itemView.getContext(), R.color.gray_tr3);
                color_main_bg = ContextCompat.getColor(itemView.getContext(), R.color.surface_color_dark);
            } else {
                color_negative = ContextCompat.getColor(itemView.getContext(), R.color.orange_action_in_light);
                color_positive = ContextCompat.getColor(itemView.getContext(), R.color.green_action_in_light);
                color_default = ContextCompat.getColor(itemView.getContext(), R.color.primary_color_light);
                color_empty = ContextCompat.getColor(itemView.getContext(), R.color.gray_tr3);
                color_main_bg = ContextCompat.getColor(itemView.getContext(), R.color.back_bars_in_light);
            }
        }

        protected void bindNewRatesCount(RateAvgApiModel item) {
            // A count of zero or below hides the badge; GONE rather than INVISIBLE lets the layout
            // reclaim its space.
            if (item.getNewRatesCount() > 0) {
                newRateCounter.setVisibility(View.VISIBLE);
                newRateCounter.setText(item.getNewRatesCount() + "");
            } else {
                newRateCounter.setVisibility(View.GONE);
            }
        }

        protected void bindItemTitle(RateAvgApiModel item) {
            lessonTitle.setText(item.getSubjectTitle());
        }

        protected void bindRateValue(RateAvgApiModel item) {
            // A negative average hides the chart container and skips both formatting and chart
            // setup.
            if (item.getAvgRate() < 0) {
                chartContainer.setVisibility(View.GONE);
            } else {
                chartContainer.setVisibility(View.VISIBLE);

                // Category id 2 selects JuniorRatesFormatter; any other id, unknown ones included,
                // uses HighRatesFormatter.
                if (item.getRateCategoryId() == 2) {
                    formatter = new JuniorRatesFormatter();
                } else {
                    formatter = new HighRatesFormatter();
                }

                lessonRateValue.setText(formatter.format(item.getAvgRate()));
                try {
                    // The same average is passed as both the current and the old value, so
                    // createChartsValue takes its else branch with a zero middle slice: an average
                    // of 9 gives slices 9, 0 and 3. Chart errors are caught and logged, so
                    // bindNewRatesCount, which runs after bindRateValue, still runs.
                    initPieChart(lessonRateChart, (float) item.getAvgRate(), (float) item.getAvgRate());
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        }

        //создаем отображение прогресс-бара
        protected void initPieChart(PieChart chart, float currentValue, float oldValue) {
            // Legend, markers, tap highlight, rotation and description are turned off so the chart
            // acts as a static progress ring. A hole radius of 80 percent leaves a thin band, and
            // the hole is filled with the card background color.
            chart.getLegend().setEnabled(false);
            chart.setDrawMarkers(false);
            chart.setHighlightPerTapEnabled(false);
            chart.setHoleRadius(80);
            chart.setRotationEnabled(false);
            chart.getDescription().setEnabled(false);
            chart.setHoleColor(color_main_bg);

            //цвета диаграммы
            List<Integer> chartColors = new ArrayList<>();
            // Slices take colors by position, so this order must match the entry order from
            // createChartsValue: filled part, difference, remainder.
            chartColors.add(color_default);
            chartColors.add(color_old);
            chartColors.add(color_empty);

            //создаем значения для диаграммы
            List<PieEntry> entries = createChartsValue(currentValue, oldValue);

            //настройки данных для рисования диаграммы
            PieDataSet chartSet = new PieDataSet(entries, "");//создаем список со значениями для рисования
            chartSet.setColors(chartColors);
            chartSet.setSliceSpace(0);//расстояние между элементами диаграммы
            // A zero text size keeps the slice values from being drawn on the ring.
            chartSet.setValueTextSize(0f);//размер текста значения

            PieData chartData = chart.getData();
            chartData = new PieData(chartSet);//устанавливаем доп настройки для отображения списка

            chart.animateY(1000);//устанавливаем время анимации
            chart.setData(chartData);//устанавливаем отображение данных
        }

        @ColorInt
        protected int getValueColor(int value, int step) {
            int[] colors = itemView.getContext().getResources().getIntArray(R.array.value_colors);
            List<Integer> arrColors = new ArrayList<>();

            // Inserting at index 0 reverses the resource order, so the last color in the array
            // covers the lowest band.
            for (int color : colors) {
                arrColors.add(0, color);
            }

            int checker = step;
            for (int i = 0; i < arrColors.size(); i++) {
                if (value <= checker) {
                    return arrColors.get(i);
                }
                checker = checker + step;
            }

            //в случае, когда оценка больше граничного значения оценкок
            if (value > colors.length * step) {
                return arrColors.get(arrColors.size() - 1);
            }

            return ContextCompat.getColor(itemView.getContext(), R.color.none_have_absent_color);
        }

        protected List<PieEntry> createChartsValue(float currentValue, float oldValue) {
            //проверяем полученные значения и обрезаем их если они больше лимита и меньше нуля
            List<PieEntry> entries = new ArrayList<>();
            float maxRate = MAX_RATE_VALUE;

            // Both values are clamped to 0..MAX_RATE_VALUE first, so no slice can be negative and
            // the total stays 12.
            if (currentValue < 0f) {
                currentValue = 0f;
            }

            if (oldValue < 0f) {
                oldValue = 0f;
            }

            if (currentValue > maxRate) {
                currentValue = maxRate;
            }

            if (oldValue > maxRate) {
                oldValue = maxRate;
            }

            float maxVal;
            float val;
            // When the value rose, the first slice shows the old value and the second the gain:
            // current 9 and old 7 give 7, 2 and 3. Otherwise the first slice is the current value
            // and the second the drop: current 5 and old 8 give 5, 3 and 4. Either way the three
            // entries add up to 12.
            if (currentValue > oldValue) {
                maxVal = maxRate - currentValue;
                val = currentValue - oldValue;
                currentValue = currentValue - val;
            } else {
                maxVal = maxRate - oldValue;
                val = oldValue - currentValue;
            }
            entries.add(new PieEntry(currentValue));
            entries.add(new PieEntry(val));
            entries.add(new PieEntry(maxVal));

            return entries;
        }
    }

}
