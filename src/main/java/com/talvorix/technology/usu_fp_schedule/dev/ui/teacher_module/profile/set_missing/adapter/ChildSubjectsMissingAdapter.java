/*
 * Binds each OneAppointmentMissing into a row with its lesson number, its subject and, if it has
 * one, an absence chip. onCreateViewHolder picks the two chip backgrounds for dark or light mode
 * and stores them in adapter fields. The inner ViewHolder reads those fields in bind, so a holder
 * must be created before any bind. updateItem redraws just the row of a changed item, found by
 * equality in the item list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateMissing;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildSubjectsMissingAdapter extends BaseRecyclerAdapter<OneAppointmentMissing, ChildSubjectsMissingAdapter.IItemListener, ChildSubjectsMissingAdapter.ViewHolder> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface IItemListener extends IRecyclerListener<OneAppointmentMissing> {

    }

    /**
     * Both stay null until the first onCreateViewHolder call and are reloaded on every later one,
     * so a dark mode change reaches rows created afterwards.
     */
    protected Drawable color_missing_have;
    protected Drawable color_missing;

    public ChildSubjectsMissingAdapter(IItemListener itemListener) {
        super(itemListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(Application.getInstance().isDarkMode()) {
            color_missing = parent.getResources().getDrawable(R.drawable.chip_blue_in_dark);
            color_missing_have = parent.getResources().getDrawable(R.drawable.chip_orange_dark);
        } else {
            color_missing = parent.getResources().getDrawable(R.drawable.chip_blue_in_light);
            color_missing_have = parent.getResources().getDrawable(R.drawable.chip_orange_light);
        }

        // The row is inflated through a ContextThemeWrapper with the current app style, so its
        // attributes follow that style instead of the parent's theme; attachToRoot is false
        // because the RecyclerView attaches the row itself.
        int themeID = StyleUtil.getStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(parent.getContext(), themeID);
        LayoutInflater mInflator = LayoutInflater.from(contextThemeWrapper);
        View view = mInflator.inflate(R.layout.one_appointment_missing_new, parent, false);

        return new ViewHolder(view, itemListener);
    }

    @Override
    public void updateItem(OneAppointmentMissing item) {
        // Lookup uses equals, and only the first equal item's position is refreshed; an item not
        // in the list is ignored. For items [a, b, c], updateItem(b) finds index 1 and calls
        // notifyItemChanged(1).
        if(mItems.contains(item)) {
            int rate_int = mItems.indexOf(item);
            LOG.info("Update item:" + rate_int);
            notifyItemChanged(rate_int);
        }
    }

    class ViewHolder extends BaseViewHolder<OneAppointmentMissing, IItemListener> {

        Logger LOG = LoggerFactory.getLogger(getClass());

        public final View mItemView;
        public final TextView mTitle;
        public final TextView mLessonNumber;
        public final TextView mMissingType;
        public final CheckBox mCheckBox;

        public ViewHolder(@NonNull View itemView, IItemListener itemListener) {
            super(itemView, itemListener);
            mItemView = itemView;
            mTitle = itemView.findViewById(R.id.title);
            mLessonNumber = itemView.findViewById(R.id.lesson_number);
            mMissingType = itemView.findViewById(R.id.present_type);
            mCheckBox = itemView.findViewById(R.id.checkbox);
        }

        @Override
        public void bind(OneAppointmentMissing item) {
            super.bind(item);

            // Concatenating with an empty string means setText always receives a string built from
            // the number.
            mLessonNumber.setText("" + item.getNumber());

            mTitle.setText(item.getSubject());

            OneRateMissing oneRateMissing = item.getOneRateMissing();
            // Holders are reused, so visibility is set in both branches; otherwise a chip hidden
            // for one item could stay hidden, or a stale one stay shown, for the next.
            if (oneRateMissing == null) {
                mMissingType.setVisibility(View.GONE);
            } else {
                mMissingType.setVisibility(View.VISIBLE);
                mMissingType.setText(oneRateMissing.getTitle());
                // Missing type id 1 gets the color_missing_have background and every other id gets
                // color_missing.
                if (oneRateMissing.getMissingTypeId() == 1) {

                    // newDrawable gives each row its own drawable instance, so rows do not share
                    // one background object.
                    mMissingType.setBackground(color_missing_have.getConstantState().newDrawable());
                } else {
                    mMissingType.setBackground(color_missing.getConstantState().newDrawable());
                }
            }
        }
    }
}
