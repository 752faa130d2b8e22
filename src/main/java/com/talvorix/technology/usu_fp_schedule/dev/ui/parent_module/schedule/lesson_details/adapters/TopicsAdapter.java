/*
 * Binds lesson topics to themed rows of expandable text. When the list is empty it still reports
 * one row, and that row shows a "topic is not set" placeholder. Every row title shares the one
 * click listener given at construction.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.text_view_more.TextViewMore;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.ViewHolder> {

    protected List<OneTopic> mTopics;
    protected View.OnClickListener mOnClickListener;

    public TopicsAdapter(List<OneTopic> topics, View.OnClickListener onClickListener) {
        // The caller's list is kept by reference, not copied. Changes to it show after the adapter
        // is notified.
        mTopics = topics;
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public TopicsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int style = StyleUtil.getLessonTopicStyle();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(parent.getContext(), style);
        // The row style comes from StyleUtil.getLessonTopicStyle and is applied through the
        // wrapper before inflation.
        View view = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.one_element_topic_in_journal_new, null, false);
        return new TopicsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicsAdapter.ViewHolder viewHolder, final int pos) {
        final TextViewMore mTopicTitle = viewHolder.mTopicTitle;
        // An empty list still yields one bound row, position 0, which gets the placeholder text
        // rather than a list lookup.
        if (mTopics.size() > 0) {
            mTopicTitle.setText(mTopics.get(pos).getTitle());
        }
        else {
            mTopicTitle.setText(R.string.topic_is_not_set);
        }
        // The same listener goes on every row and is given only the clicked view, not the topic or
        // its position.
        mTopicTitle.setOnClickListener(mOnClickListener);

    }

    @Override
    public int getItemCount() {
        // Topic count, but at least 1: 0 topics gives 1 row and 3 topics give 3 rows.
        int size = 1;
        if (mTopics.size() > 0) {
            size = mTopics.size();
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        final TextViewMore mTopicTitle;
        public ViewHolder(@NonNull View itemView){
            super(itemView);
            mTopicTitle = itemView.findViewById(R.id.month_title);
        }
    }
}
