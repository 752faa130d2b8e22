/*
 * Holds the text and card views of one rate card. Each bind runs the base holder's bind and then
 * shows the rate's title.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.adapters.rates_adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;

public class RateViewHolder extends BaseViewHolder<OneRate, IRateRecyclerListener> {

    protected TextView mRateValue;
    protected CardView mCardItem;

    public RateViewHolder(View itemView, IRateRecyclerListener IRateRecyclerListener) {
        super(itemView, IRateRecyclerListener);
        // The layout must contain rateValue and cardItem. Only mRateValue is written here. The
        // card's selected look comes from the theme RatesAdapterNew applies when it inflates the
        // row.
        mRateValue = itemView.findViewById(R.id.rateValue);
        mCardItem = itemView.findViewById(R.id.cardItem);
    }

    @Override
    public void bind(OneRate item) {
        super.bind(item);
        bindItemTitle(item);
    }

    protected void bindItemTitle(OneRate item) {
        mRateValue.setText(item.getTitle());
    }
}
