/*
 * Shows a lesson's topic titles in a RecyclerView, one row per topic, or a single placeholder row
 * when the list is empty. Every row uses the one click listener given at construction. Rows are
 * inflated under the lesson-topic theme from StyleUtil.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.adapters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.text_view_more.TextViewMore;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

public class TeacherScheduleDayTopicsAdapter extends RecyclerView.Adapter<TeacherScheduleDayTopicsAdapter.ViewHolder> {

    protected List<OneTopic> mTopics;
    protected View.OnClickListener mOnClickListener;

    public TeacherScheduleDayTopicsAdapter(List<OneTopic> topics, View.OnClickListener onClickListener) {
        // The list is kept by reference rather than copied, so later changes to it show up here
        // after the adapter is notified.
        mTopics = topics;
        mOnClickListener = onClickListener;
    }

    @Override
    public TeacherScheduleDayTopicsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int style = StyleUtil.getLessonTopicStyle();
        Context contextWrapper = new ContextThemeWrapper(parent.getContext(), style);
        // With a null parent, inflate ignores the layout_ attributes of the row's root element,
        // and the RecyclerView supplies default layout params.
        View theView = LayoutInflater.from(contextWrapper).inflate(R.layout.one_element_topic_in_journal_new, null, false);
        return new ViewHolder(theView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextViewMore textViewMore = holder.mTopicTitle;


        // This check must stay in step with getItemCount: for an empty list the count is 1, so
        // position 0 is bound with the placeholder string and get(0) is never called.
        if (mTopics.size() > 0) {
            textViewMore.setText(mTopics.get(position).getTitle());
        } else {
            textViewMore.setText(R.string.topic_is_not_set);
        }

        // Every row, including the placeholder, forwards clicks to the same listener.
        textViewMore.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        // An empty topic list still yields one row. For example, 0 topics gives a count of 1, and
        // 3 topics give a count of 3.
        if (mTopics.size() > 0) {
            return mTopics.size();
        } else {
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextViewMore mTopicTitle;

        public ViewHolder(View view) {
            super(view);
            mTopicTitle = (TextViewMore) view.findViewById(R.id.month_title);
        }
    }
}
