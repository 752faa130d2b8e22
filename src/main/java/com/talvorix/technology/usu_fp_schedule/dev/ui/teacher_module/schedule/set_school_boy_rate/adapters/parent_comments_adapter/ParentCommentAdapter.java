/*
 * Feeds a RecyclerView with parent-comment models and styles each card by whether it is selected.
 * getItemViewType maps a selected item to type 1 and any other to 0. onCreateViewHolder turns that
 * type, together with the inherited styleId, into a themed card, and onBindViewHolder passes the
 * item to ParentCommentViewHolder. updateItem redraws one row after its model has been changed in
 * place.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.adapters.parent_comments_adapter;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentCommentAdapter extends BaseStyledRecyclerAdapter<RateParentCommentApiModel,
        IRecyclerListener<RateParentCommentApiModel>, ParentCommentViewHolder> {


    Logger LOG = LoggerFactory.getLogger(getClass());

    public ParentCommentAdapter() {
        this(null);
    }

    public ParentCommentAdapter(IRecyclerListener<RateParentCommentApiModel> listener) {
        super(listener);
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows getIsSelected, and RecyclerView keeps a separate holder pool per type,
        // so a holder themed for one state is never rebound to an item in the other state.
        return mItems.get(position).getIsSelected() ? 1 : 0;
    }

    @Override
    public ParentCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wrapping the parent context in the chosen style makes the inflated card read that
        // theme's attributes, so the card's look is fixed when the holder is made, not when it is
        // bound.
        int selectedStyle = StyleUtil.getCardViewSelectedStyle(styleId, viewType == 1);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(parent.getContext(), selectedStyle);
        View root = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.item_parent_comment_new, parent, false);
        return new ParentCommentViewHolder(root, itemListener);
    }

    @Override
    public void onBindViewHolder(ParentCommentViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public void updateItem(RateParentCommentApiModel item) {
        LOG.info("");
        // An item not in the list is ignored. Both contains and indexOf use equals, so if two
        // equal items exist, only the first one is redrawn.
        if (!mItems.contains(item))
            return;

        int index = mItems.indexOf(item);
        LOG.info("Update item:" + index);
        notifyItemChanged(index);
    }
}
