/*
 * Shows the week as a list of day cards, each with a formatted date and a nested vertical list of
 * that day's lessons drawn by ParentScheduleWeeklyDayTimeLineAdapter. The adapter hands its
 * itemListener to each ViewHolder. A tap or long press on the card reports the whole
 * DayScheduleContainer through onItemClick. Binding relies on the base adapter, since no
 * onBindViewHolder is declared here.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.DayScheduleContainer;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import org.slf4j.Logger;

public class ParentScheduleWeeklyTimeLineAdapter extends BaseRecyclerAdapter<DayScheduleContainer, ParentScheduleWeeklyTimeLineAdapter.IItemListener,
        ParentScheduleWeeklyTimeLineAdapter.ViewHolder> {
    Logger LOG = org.slf4j.LoggerFactory.getLogger(getClass());

    public ParentScheduleWeeklyTimeLineAdapter(IItemListener listener) {
        super(listener);
    }

    @Override
    public ParentScheduleWeeklyTimeLineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int contentThemeWraper = StyleUtil.getStyle();
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), contentThemeWraper));
        // Inflating against the parent with attachToRoot false keeps the card's layout attributes
        // from the XML without adding the card to the list yet.
        View layout = inflater.inflate(R.layout.one_parent_schedule_weekly_day, parent, false);
        ParentScheduleWeeklyTimeLineAdapter.ViewHolder vh = new ParentScheduleWeeklyTimeLineAdapter.ViewHolder(layout, itemListener);
        return vh;
    }

    @Override
    public void updateItem(DayScheduleContainer scheduleContainer) {
        // Found by equals on the container; the first match is refreshed and an absent one is
        // ignored.
        if (mItems.contains(scheduleContainer)) {
            int itemPosition = mItems.indexOf(scheduleContainer);
            LOG.info("Update item:" + itemPosition);
            notifyItemChanged(itemPosition);
        }
    }

    public interface IItemListener extends IRecyclerListener<DayScheduleContainer> {
    }

    class ViewHolder extends BaseViewHolder<DayScheduleContainer, ParentScheduleWeeklyTimeLineAdapter.IItemListener> {

        Logger LOG = org.slf4j.LoggerFactory.getLogger(getClass());
        protected TextView dateTitle;
        protected RecyclerView lessonList;
        protected View tapView;
        protected TextView emptyListText;

        public ViewHolder(@NonNull View itemView, IItemListener listener) {
            super(itemView, listener);
            dateTitle = itemView.findViewById(R.id.dateTitle);
            lessonList = itemView.findViewById(R.id.lessonList);
            emptyListText = itemView.findViewById(R.id.emptyListText);
            tapView = itemView.findViewById(R.id.card);
        }

        @Override
        public void bind(DayScheduleContainer item) {
            // The base bind runs first. The click handlers are then set again on every bind, so a
            // recycled card reports the day it now shows rather than the one it showed before.
            super.bind(item);
            tapView.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            // A long press reports the same onItemClick as a tap, and returning true consumes it
            // so no tap follows.
            tapView.setOnLongClickListener((v) -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
                return true;
            });
            bindDayTitle(item);
            bindSchedule(item);
        }

        private void bindSchedule(DayScheduleContainer item) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(),
                                                                             LinearLayoutManager.VERTICAL,
                                                                             false);
            lessonList.setLayoutManager(layoutManager);
            // A new day adapter is made per bind with no listener, so lesson rows report no
            // clicks, and a recycled card never shows a previous day's lessons.
            ParentScheduleWeeklyDayTimeLineAdapter adapter = new ParentScheduleWeeklyDayTimeLineAdapter(null);
            adapter.setItems(item.getScheduleList());
            lessonList.setAdapter(adapter);
        }

        private void bindDayTitle(DayScheduleContainer item) {
            // In the usual date-pattern notation this gives the full weekday name and two-digit
            // day of month, for example Tuesday, 05 for the fifth; the weekday's language depends
            // on DateTimeUtil.
            String dayTitle = DateTimeUtil.format(item.getDate().toDate(), "EEEE, dd");
            dateTitle.setText(dayTitle);
        }
    }
}
