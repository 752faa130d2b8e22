/*
 * Shows selectable appointment columns as cards whose text is a printed date, optionally followed
 * by the lesson number. Each OneColumnWrapper carries a column and a selected flag. The flag picks
 * the view type, and so the theme used to inflate the card, and also the background and text
 * colour set on each bind. Dark mode, read from Application, chooses between two sets of drawables
 * and colours. updateItem asks RecyclerView to rebind one wrapper that is already in the list,
 * without changing the list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.adapters;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectedAppointmentAdapter extends BaseStyledRecyclerAdapter<
        OneColumnWrapper,
        IRecyclerListener<OneColumnWrapper>,
        SelectedAppointmentAdapter.ViewHolder> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public SelectedAppointmentAdapter() {
        // No listener is passed, so holders receive a null listener.
        super(null);
    }

    public SelectedAppointmentAdapter(@Nullable IRecyclerListener<OneColumnWrapper> itemListener) {
        super(itemListener);
    }

    @Override
    public int getItemViewType(int position) {
        OneColumnWrapper item = mItems.get(position);
        // Selected wrappers use view type 1 and the rest use 0, so RecyclerView keeps separate
        // pools and never rebinds a holder inflated with the selected style for an unselected
        // item, or the reverse.
        return item.getIsSelected() ? 1 : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        boolean isSelectedStyle = viewType == 1;

        // The styleId on the right is the adapter's own field from BaseStyledRecyclerAdapter;
        // StyleUtil maps it, together with the selected flag, to the card style used as the
        // inflater's theme.
        int styleId = StyleUtil.getCardViewSelectedStyle(this.styleId, isSelectedStyle);
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), styleId));
        // Inflated with the parent but not attached to it, so the layout params below replace the
        // ones derived from the parent.
        view = inflater.inflate(R.layout.item_parent_comment_new, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return new ViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OneColumnWrapper item = mItems.get(position);
        holder.bind(item);
    }

    @Override
    public void updateItem(OneColumnWrapper item) {
        LOG.info("");
        // The wrapper is found through List.contains and indexOf, which use equals; a wrapper not
        // in the list is ignored and nothing is redrawn, and when equal duplicates exist only the
        // first match is redrawn.
        if (mItems.contains(item)) {
            int index = mItems.indexOf(item);

            LOG.info("Update item:" + index);
            notifyItemChanged(index);
        }
    }

    public class ViewHolder extends BaseViewHolder<OneColumnWrapper, IRecyclerListener<OneColumnWrapper>> {

        protected TextView mItemTitle;
        protected CardView mItemCard;

        public ViewHolder(@NonNull @NotNull View itemView, @Nullable @org.jetbrains.annotations.Nullable IRecyclerListener<OneColumnWrapper> itemListener) {
            super(itemView, itemListener);
            mItemTitle = itemView.findViewById(R.id.itemText);
            mItemCard = itemView.findViewById(R.id.itemCard);
        }


        @Override
        public void bind(OneColumnWrapper item) {
            super.bind(item);

            bindItemTitle(item);
            bindBackground(item);
        }

        protected void bindItemTitle(OneColumnWrapper item) {
            // The title is built from the wrapped column, not from the wrapper.
            mItemTitle.setText(formattedItemTitle(item.getColumn()));
        }

        protected String formattedItemTitle(OneColumn item) {
            String datePrint = DateTimeUtil.getPrintDateWithDayOfWeek(item.getDate());
            // A lesson number of -1 means none: a column with number 3 prints the date and 3
            // through onecolumn_title_formatter, while a column with -1 prints the date alone.
            if (item.getLessonNumber() != -1) {
                return String.format(itemView.getContext().getString(R.string.onecolumn_title_formatter), datePrint, item.getLessonNumber());
            }
            return datePrint;
        }

        protected void bindBackground(OneColumnWrapper item) {
            // Both branches set a background and a text colour, so a recycled card never keeps the
            // look of the item it showed before.
            if (item.getIsSelected()) {
                if(Application.getInstance().isDarkMode()) {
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
}
