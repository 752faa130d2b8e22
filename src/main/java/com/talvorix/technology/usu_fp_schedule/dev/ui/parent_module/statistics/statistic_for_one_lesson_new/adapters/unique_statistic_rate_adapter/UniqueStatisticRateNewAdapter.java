/*
 * Renders a subject's rates as a list of cards, one per StatisticRateModel, each showing the rate
 * date as day and month, the rate title and its topic. When a holder is created, the layout is
 * inflated through the app theme from StyleUtil, and initColors picks dark or light resources.
 * Binding then gives each card the new or old background, depending on the rate's isNew flag. The
 * adapter reads the list it was given directly, so the list's size and contents at bind time
 * decide what is shown.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.adapters.unique_statistic_rate_adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.StatisticRateModel;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.List;

public class UniqueStatisticRateNewAdapter extends RecyclerView.Adapter<UniqueStatisticRateNewAdapter.ViewHolder>{

    /**
     * Rates in display order, where position n in the list is row n. The list must not be null,
     * since getItemCount calls size on it.
     */
    protected List<StatisticRateModel> mMRates;

    /**
     * Background drawable resource ids for new and old rate cards, filled by initColors before any
     * holder is bound.
     */
    protected int mBackNewId;
    protected int mBackOldId;

    protected Drawable mNewRatesDrawable;
    protected Drawable mOldRatesDrawable;



    public UniqueStatisticRateNewAdapter(List<StatisticRateModel> rates){
        this.mMRates = rates;

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wrapping the parent context in the style from StyleUtil makes theme attributes in the
        // layout resolve against that style rather than the parent's own theme.
        int style = StyleUtil.getStyle();
        View view = LayoutInflater.from(
                new ContextThemeWrapper(parent.getContext(), style))
                .inflate(R.layout.one_unique_rate_new, parent, false);
        // Runs on every holder creation, so the colours follow the dark mode setting at that
        // moment, and binding uses whatever was set last.
        initColors(parent.getContext());
        return new ViewHolder(view);
    }

    protected void initColors(Context context){
        if(Application.getInstance().isDarkMode()){
            mBackNewId = R.drawable.chip_bars_8_action_dark;
            mBackOldId = R.drawable.chip_bars_8_radius_dark;
            mOldRatesDrawable = context.getResources().getDrawable(R.drawable.chip_blue_in_dark);
            mNewRatesDrawable = context.getResources().getDrawable(R.drawable.chip_orange_dark);
        }else{
            mBackNewId = R.drawable.chip_bars_8_action_light;
            mBackOldId = R.drawable.chip_bars_8_radius_light;
            mOldRatesDrawable = context.getResources().getDrawable(R.drawable.chip_blue_in_light);
            mNewRatesDrawable = context.getResources().getDrawable(R.drawable.chip_orange_light);
        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StatisticRateModel rate = mMRates.get(position);
        // The cast requires the root of one_unique_rate_new to be a LinearLayout.
        LinearLayout mItemView = (LinearLayout) holder.mItemView;

        if(rate.getIsNew()){
            mItemView.setBackgroundResource(mBackNewId);
        }else{
            mItemView.setBackgroundResource(mBackOldId);
        }

        TextView mRateTitle = holder.mRateTitle;
        TextView mRateValue = holder.mRateValue;
        TextView mTopicTitle = holder.mTopicTitle;

        mRateTitle.setText(DateTimeUtil.formatDateWithLocale(rate.getDate().toDate(), "dd.MM"));
        mRateValue.setText(rate.getTitle());
        // A null or empty topic shows a fixed placeholder string instead of blank text.
        if(rate.getTopicTitle() == null || rate.getTopicTitle().isEmpty()){
            mTopicTitle.setText("Тему оцінки не вказано");
        }else{
            mTopicTitle.setText(rate.getTopicTitle());
        }



    }

    @Override
    public int getItemCount() {
        return mMRates.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View mItemView;
        final TextView mRateTitle;
        final TextView mRateValue;
        final TextView mTopicTitle;

        public ViewHolder(View view) {
            super(view);
            mItemView = view;
            mRateTitle = (TextView) view.findViewById(R.id.rate_title);
            mRateValue = (TextView) view.findViewById(R.id.rate_value);
            mTopicTitle = (TextView) view.findViewById(R.id.rate_title_description);
        }
    }



}
