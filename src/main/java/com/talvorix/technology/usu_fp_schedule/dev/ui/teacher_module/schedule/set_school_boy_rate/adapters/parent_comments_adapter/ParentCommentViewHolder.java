/*
 * Shows one parent comment as a card with its title and colours that mark whether it is selected.
 * bind runs the base holder's bind first, then writes the title, then picks a background drawable
 * and text colour from two things: the item's selection flag and the application's dark-mode
 * setting.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.adapters.parent_comments_adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public class ParentCommentViewHolder extends BaseViewHolder<RateParentCommentApiModel, IRecyclerListener<RateParentCommentApiModel>> {

    protected TextView mItemTitle;
    protected CardView mItemCard;

    public ParentCommentViewHolder(View itemView, IRecyclerListener<RateParentCommentApiModel> itemListener) {
        super(itemView, itemListener);
        // The inflated layout must contain itemText and itemCard. If either is missing,
        // findViewById gives null and bind fails on it.
        mItemTitle = itemView.findViewById(R.id.itemText);
        mItemCard = itemView.findViewById(R.id.itemCard);
    }

    @Override
    public void bind(RateParentCommentApiModel item) {
        super.bind(item);
        bindItemTitle(item);
        bindBackground(item);
    }

    protected void bindItemTitle(RateParentCommentApiModel item) {
        mItemTitle.setText(item.getTitle());
    }

    /**
     * Every branch sets both the background and the text colour, because a recycled view keeps
     * whatever the previously bound item left on it. There are four cases in all. A selected item
     * gets white text in either mode, and the background depends on the mode. An unselected item
     * takes the mode's primary colour for its text and a matching background.
     */
    protected void bindBackground(RateParentCommentApiModel item) {
        if (item.getIsSelected()) {
            if (Application.getInstance().isDarkMode()) {
                mItemCard.setBackgroundResource(R.drawable.chip_blue_in_dark);
            } else {
                mItemCard.setBackgroundResource(R.drawable.background_button_choose_child);
            }
            mItemTitle.setTextColor(Color.WHITE);
        } else {
            if (Application.getInstance().isDarkMode()) {
                mItemTitle.setTextColor(itemView.getResources().getColor(R.color.primary_color_dark));
                mItemCard.setBackgroundResource(R.drawable.background_n_rate_dark);
            } else {
                mItemTitle.setTextColor(itemView.getResources().getColor(R.color.primary_color_light));
                mItemCard.setBackgroundResource(R.drawable.background_n_rate_light);
            }
        }

    }
}
