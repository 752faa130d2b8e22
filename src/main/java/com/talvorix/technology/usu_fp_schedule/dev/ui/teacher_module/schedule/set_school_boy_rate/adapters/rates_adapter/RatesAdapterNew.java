/*
 * Feeds a RecyclerView with rate cards and passes the IRateRecyclerListener on to every holder it
 * creates. Each rate's selection flag decides its view type, and that type picks the card style
 * used at inflation, so a rate changes look only when it is given a holder of the other type.
 * Callers use updateItem to redraw a rate after flipping its flag in place.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.adapters.rates_adapter;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RatesAdapterNew extends BaseStyledRecyclerAdapter<OneRate, IRateRecyclerListener, RateViewHolder> {


    Logger LOG = LoggerFactory.getLogger(getClass());

    public RatesAdapterNew(IRateRecyclerListener itemListener) {
        super(itemListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means selected and 0 means not. After a rate's flag flips and updateItem runs,
        // the row's type changes, and RecyclerView binds it to a holder themed for the new state.
        return mItems.get(position).getIsSelected() ? 1 : 0;
    }

    @Override
    public RateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int selectedStyle = StyleUtil.getCardViewSelectedStyle(styleId, viewType == 1);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(parent.getContext(), selectedStyle);
        View root = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.rate_item_card_new, parent, false);
        return new RateViewHolder(root, itemListener);
    }

    @Override
    public void onBindViewHolder(RateViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public void updateItem(OneRate item) {
        LOG.info("");
        if (!mItems.contains(item))
            return;

        int index = mItems.indexOf(item);
        LOG.info("Update item:" + index);
        notifyItemChanged(index);
    }
}
