/*
 * Shows each topic's title in a themed row with edit and relink buttons, and forwards a button tap
 * with that row's topic to the Listener. Binding is done in the adapter itself, reading the list
 * it keeps by reference. Click handlers are set again on every bind, so a recycled row always
 * reports the topic it currently shows.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.adapters;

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

/**
 * The topics of one appointment. Each row offers editing the topic and linking the lesson to
 * another topic.
 */
public class AppointmentTopicsAdapter extends RecyclerView.Adapter<AppointmentTopicsAdapter.ViewHolder> {

    /**
     * Both calls carry the topic object taken from the list. What editing or relinking then does
     * is left to the implementer.
     */
    public interface Listener {
        void onRelinkTopicClick(OneTopic topic);

        void onEditTopicClick(OneTopic topic);
    }

    protected List<OneTopic> mTopics;
    protected Listener mListener;

    public AppointmentTopicsAdapter(List<OneTopic> topics, Listener listener) {
        mTopics = topics;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(parent.getContext(), StyleUtil.getStyle());
        View view = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.one_appointment_topic_item_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The topic is captured in the lambdas at bind time rather than looked up by position on
        // click. A later change to the list without a notify therefore does not change which topic
        // a button reports.
        OneTopic topic = mTopics.get(position);
        holder.mTopicTitle.setText(topic.getTitle());
        holder.mEditBtn.setOnClickListener(v -> mListener.onEditTopicClick(topic));
        holder.mRelinkBtn.setOnClickListener(v -> mListener.onRelinkTopicClick(topic));
    }

    @Override
    public int getItemCount() {
        return mTopics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextViewMore mTopicTitle;
        final View mEditBtn;
        final View mRelinkBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The title sits in the view with id month_title of this row layout. The ids must
            // exist in one_appointment_topic_item_new, or findViewById returns null and the
            // setText and setOnClickListener calls in binding fail.
            mTopicTitle = itemView.findViewById(R.id.month_title);
            mEditBtn = itemView.findViewById(R.id.editTopicBtn);
            mRelinkBtn = itemView.findViewById(R.id.relinkTopicBtn);
        }
    }
}
