/*
 * Shows each rate of a month as a chip in a RecyclerView, with its type, title and dd.MM date, and
 * a different background for new and old rates. Tapping a chip opens a tooltip with the rate's
 * topic, placed below or above the chip depending on which half of the screen it is in. The
 * backgrounds and tooltip color live in static fields. They are refreshed from the dark-mode flag
 * on every view holder creation and read by every holder's bind, so all instances share the latest
 * values.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.adapters.mounth_rates_adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.StatisticRateModel;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonthRatesGridNewAdapter extends RecyclerView.Adapter<MonthRatesGridNewAdapter.ViewHolder> {
    static Logger LOG = LoggerFactory.getLogger(MonthRatesGridNewAdapter.class);

    protected List<StatisticRateModel> mMounthRates;

    /**
     * These fields are static and are written by initColors, so every adapter instance and every
     * holder sees the values from the most recent holder creation.
     */
    protected static int mBackNewId;
    protected static int mBackOldId;
    protected static int mColorTooltip;

    public MonthRatesGridNewAdapter(List<StatisticRateModel> mounthRates) {
        mMounthRates = mounthRates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int style = StyleUtil.getStyle();

        LayoutInflater inflater = LayoutInflater
                .from(new ContextThemeWrapper(parent.getContext(), style));

        View view = inflater.inflate(R.layout.subject_rate_field_new, parent, false);

        // Runs on every holder creation, so a change of dark mode is picked up by holders created
        // afterwards.
        initColors(parent.getContext());

        return new ViewHolder(view);
    }

    protected void initColors(Context context) {
        if (Application.getInstance().isDarkMode()) {
            mBackNewId = R.drawable.chip_bars_8_action_dark;
            mBackOldId = R.drawable.chip_bars_8_radius_dark;
            mColorTooltip = context.getResources().getColor(R.color.primary_color_dark);
        }
        else {
            mBackNewId = R.drawable.chip_bars_8_action_light;
            mBackOldId = R.drawable.chip_bars_8_radius_light;
            mColorTooltip = context.getResources().getColor(R.color.primary_color_light);
        }
    }

    @Override
    public void onBindViewHolder(MonthRatesGridNewAdapter.ViewHolder holder, int position) {
        StatisticRateModel rate = mMounthRates.get(position);

        holder.bind(rate);
    }

    @Override
    public int getItemCount() {
        // The count comes from the list given to the constructor. That list is the caller's own,
        // not a copy.
        return mMounthRates.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mLessonType;
        final TextView mLessonRate;
        final TextView mLessonDate;

        public ViewHolder(View itemView) {
            super(itemView);
            mLessonType = (TextView) itemView.findViewById(R.id.alias_lesson_type);
            mLessonRate = (TextView) itemView.findViewById(R.id.alias_lesson_rate);
            mLessonDate = (TextView) itemView.findViewById(R.id.alias_lesson_date);
        }

        public void bind(final StatisticRateModel rate) {
            // New rates get the action chip background, and the rest get the plain rounded one.
            if (rate.getIsNew())
                itemView.setBackgroundResource(mBackNewId);
            else
                itemView.setBackgroundResource(mBackOldId);

            mLessonType.setText(rate.getRateType());
            mLessonRate.setText(rate.getTitle());

            String formattedDate = DateTimeUtil.formatDateWithLocale(rate.getDate().toDate(), "dd.MM");
            mLessonDate.setText(formattedDate);

            // The listener is replaced on each bind so it captures the rate currently shown by
            // this recycled holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindRateThemInfo(view, rate);
                }
            });
        }

        protected void bindRateThemInfo(View view, StatisticRateModel rate) {
            try {
                String tooltipText;

                // A null or empty topic falls back to the localized "not set" string.
                if (StringUtil.getNotNullString(rate.getTopicTitle()).isEmpty())
                    tooltipText = view.getContext().getString(R.string.topic_is_not_set);
                else
                    tooltipText = "Тема: " + rate.getTopicTitle();

                int[] location = new int[2];
                view.getLocationOnScreen(location);

                // top is the chip's y position on screen and is compared with the display height.
                // For example, with a 2000 px display and the chip at 600, 600 < 1000 gives
                // Gravity.BOTTOM.
                int top = location[1];

                Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

                Point size = new Point();
                display.getSize(size);

                int height = size.y;

                // show the tooltip below items in the upper half of the screen, above otherwise
                int toastGavity = top < height / 2 ? Gravity.BOTTOM : Gravity.TOP;

                // Anchored to itemView, which is the same view the click arrived on, because the
                // listener was set on itemView.
                new SimpleTooltip.Builder(itemView.getContext())
                        .anchorView(itemView)
                        .text(tooltipText)
                        .gravity(toastGavity)
                        .animated(true)
                        .transparentOverlay(true)
                        .textColor(Color.WHITE)
                        .backgroundColor(mColorTooltip)
                        .arrowColor(mColorTooltip)
                        .build()
                        .show();

            } catch (Exception ex) {
                // Any exception while building or showing the tooltip is logged, and the tap then
                // has no visible effect.
                LOG.error("", ex);
            }
        }
    }
}
