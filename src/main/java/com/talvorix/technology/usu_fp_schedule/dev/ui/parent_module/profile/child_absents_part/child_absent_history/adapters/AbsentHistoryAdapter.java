/*
 * Binds absence items to swipeable RecyclerView rows built on BaseSwipedAdapter. Each row is
 * inflated with the app's current style and shows a date range, a type title, an attached-files
 * mark and an indicator that is off for history items. Card clicks and long clicks go to
 * IItemListener, which the view model implements, and swipes are handled by the base classes
 * through the given swipe view id. updateItem redraws a single row.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_history.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter.BaseSwipedAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter.BaseSwipedViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter.ISwipedRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbsentHistoryAdapter extends BaseSwipedAdapter<AbsentItem, AbsentHistoryAdapter.IItemListener, AbsentHistoryAdapter.ViewHolder> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Adds nothing of its own. Item click, long click and swipe action come from
     * ISwipedRecyclerListener.
     */
    public interface IItemListener extends ISwipedRecyclerListener<AbsentItem> {
    }

    public AbsentHistoryAdapter(IItemListener listener) {
        super(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int style = StyleUtil.getStyle();
        // Wrapping the parent context in StyleUtil's style makes the inflated row take that theme
        // rather than the parent's.
        View view = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), style)).inflate(R.layout.absent_history_item, parent, false);
        // The swipe view id tells the base holder which view reveals the swipe action.
        return new ViewHolder(view, R.id.swipeActionView, itemListener);
    }

    @Override
    public void updateItem(AbsentItem item) {
        // Looks the item up by equals and refreshes only that row. An item not in the list changes
        // nothing, and the list itself is left as it is.
        if (mItems.contains(item)) {
            int index = mItems.indexOf(item);
            LOG.info("Update item:" + index);
            notifyItemChanged(index);
        }
    }

    class ViewHolder extends BaseSwipedViewHolder<AbsentItem, IItemListener> {
        Logger LOG = LoggerFactory.getLogger(getClass());
        protected TextView dateTitle;
        protected TextView absentTypeText;
        protected MaterialCardView absentIndicator;
        protected View attachedFilesIndicator;
        protected CardView mCard;

        public ViewHolder(View itemView, int swipeActionViewId, IItemListener listener) {
            super(itemView, swipeActionViewId, listener);
            dateTitle = itemView.findViewById(R.id.dateTitle);
            absentTypeText = itemView.findViewById(R.id.absentTypeText);
            absentIndicator = itemView.findViewById(R.id.absentIndicator);
            attachedFilesIndicator = itemView.findViewById(R.id.attachedFilesIndicator);
            mCard = itemView.findViewById(R.id.frontLayout);
        }

        @Override
        public void bind(AbsentItem item) {
            super.bind(item);
            bindTitle(item);
            bindAbsentType(item);
            bindFilesIndicator(item);
            bindHistoryIndicator(item);

            // Card click actions
            mCard.setOnClickListener(view -> {
                // A holder built without a listener ignores the click and only logs it.
                if (listener == null) {
                    LOG.error("listener is null !");
                    return;
                }
                listener.onItemClick(item);
            });
            mCard.setOnLongClickListener(view -> {
                if (listener == null) {
                    LOG.error("listener is null !");
                    // Returning true marks the long press as handled, even when there is no
                    // listener.
                    return true;
                }
                listener.onItemLongClick(item);
                return true;
            });
        }

        private void bindHistoryIndicator(AbsentItem item) {
            // Enabled only for items not flagged as history, which after setAbsentItems means only
            // the current absence.
            absentIndicator.setEnabled(!item.getIsHistory());
        }

        private void bindFilesIndicator(AbsentItem item) {
            // Hidden when the files string is null or empty, as it is for a newly added item.
            attachedFilesIndicator.setVisibility(item.getAttachedFiles() == null || item.getAttachedFiles().isEmpty() ? View.GONE : View.VISIBLE);
        }

        /**
         * Both dates are converted from yyyy-MM-dd to dd.MM.yyyy. A missing end date shows as
         * "...", giving a title of the form "dd.MM.yyyy - ...".
         */
        private void bindTitle(AbsentItem item) {
            String endDate;
            if (item.getEndDate() == null || item.getEndDate().isEmpty())
                endDate = "...";
            else
                endDate = DateTimeUtil.convertDateStringToDateString(item.getEndDate(), "yyyy-MM-dd", "dd.MM.yyyy");
            String fullDate = String.format("%s - %s", DateTimeUtil.convertDateStringToDateString(item.getStartDate(), "yyyy-MM-dd", "dd.MM.yyyy"), endDate);
            dateTitle.setText(fullDate);
        }

        private void bindAbsentType(AbsentItem item) {
            try {
                // Any exception here, such as from a missing title, is logged, and the recycled
                // view keeps its previous visibility and text.
                if (item.getMedicalCertificateTypeTitle().isEmpty()) {
                    absentTypeText.setVisibility(View.GONE);
                } else {
                    absentTypeText.setVisibility(View.VISIBLE);
                }

                absentTypeText.setText(item.getMedicalCertificateTypeTitle());
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
    }
}
