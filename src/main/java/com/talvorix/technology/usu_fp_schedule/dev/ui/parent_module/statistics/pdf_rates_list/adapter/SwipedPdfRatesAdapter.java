/*
 * A RecyclerView adapter for swipeable rows, one per rates PDF file. Each row is inflated with the
 * app's current style. Binding fills in the period title, the creation date and the "new" marker,
 * and closes any swipe left open by a recycled row. Taps and long presses on the card go to the
 * shared ISwipedRecyclerListener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list.adapter;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SubjectRatesFile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter.BaseSwipedAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter.BaseSwipedViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter.ISwipedRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwipedPdfRatesAdapter extends BaseSwipedAdapter<SubjectRatesFile, ISwipedRecyclerListener<SubjectRatesFile>,  SwipedPdfRatesAdapter.ViewHolder> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public SwipedPdfRatesAdapter(ISwipedRecyclerListener<SubjectRatesFile> listener) {
        super(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent context is wrapped in a ContextThemeWrapper using the style from StyleUtil,
        // so theme attributes in the row layout resolve against that style and not the host's
        // theme.
        int style = StyleUtil.getStyle();
        View view = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), style)).inflate(R.layout.one_pdf_file_for_swipe_new, parent, false);
        // The raw cast hands the adapter's itemListener to the holder along with the id of the
        // view that acts as the swipe action.
        return new ViewHolder(view, R.id.swipeActionView, (ISwipedRecyclerListener) itemListener);
    }

    @Override
    public void updateItem(SubjectRatesFile item) {

    }

    /**
     * This is an inner, non-static class, so LOG in the click handlers is the adapter's logger and
     * each holder keeps a reference to its adapter.
     */
    class ViewHolder extends BaseSwipedViewHolder<SubjectRatesFile, ISwipedRecyclerListener<SubjectRatesFile>> {
        protected TextView mTitle, mMeta;
        protected TextView mNewIndicator;
        protected ViewFlipper mFlipper;
        protected CheckBox mCheckBox;

        protected View mCard;
        protected SwipeRevealLayout swipeLayout;

        public ViewHolder(View itemView, int swipeActionViewId, ISwipedRecyclerListener<SubjectRatesFile> listener) {
            super(itemView, swipeActionViewId, listener);
            mTitle = itemView.findViewById(R.id.title);
            mMeta = itemView.findViewById(R.id.meta);
            mNewIndicator = itemView.findViewById(R.id.new_file_indicator);
            mFlipper = itemView.findViewById(R.id.flipper_pdf);
            mCheckBox = itemView.findViewById(R.id.checkbox);
            mCard = itemView.findViewById(R.id.frontLayout);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
        }

        @Override
        public void bind(SubjectRatesFile item) {
            super.bind(item);
            // The localized rates_for_period_text template gets the file's title inserted by
            // String.format, so the template must hold a placeholder that matches a string.
            String title = String.format(itemView.getResources().getString(R.string.rates_for_period_text), item.getTitle());
            mTitle.setText(title);
            // The stored timestamp is in seconds (the name's millis without the last 3 digits).
            String date = DateTimeUtil.formatDateWithLocale(new Date(item.getmTimeStamp() * 1000L), "dd.MM.yyyy HH:mm");
            mMeta.setText(date);
            // Holders are reused, so a row swiped open before would show up open for a new item.
            // close(false) snaps it shut without animation.
            swipeLayout.close(false);

            // Both branches are needed: a recycled holder may still show the marker from the item
            // it held before.
            if (item.isNew()) {
                mNewIndicator.setVisibility(View.VISIBLE);
            } else {
                mNewIndicator.setVisibility(View.GONE);
            }

            // The listener is checked on each click, not at bind time. A missing listener is
            // logged, not thrown.
            mCard.setOnClickListener(view -> {
                if (listener == null) {
                    LOG.error("listener is null !");
                } else {
                    listener.onItemClick(item);
                }
            });

            mCard.setOnLongClickListener(view -> {
                if (listener == null) {
                    LOG.error("listener is null !");
                } else {
                    listener.onItemLongClick(item);
                }
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            });

        }
    }
}
