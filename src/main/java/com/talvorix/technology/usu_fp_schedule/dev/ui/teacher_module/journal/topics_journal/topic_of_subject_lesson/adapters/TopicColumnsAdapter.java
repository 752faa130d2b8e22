/*
 * Lists the dates of a topic's columns, each row with a delete button that reports its column to
 * an OnDeleteColumnListener. The adapter keeps the caller's list itself rather than a copy. The
 * click does not remove anything from the list or notify the adapter.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.adapters;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.List;

public class TopicColumnsAdapter extends RecyclerView.Adapter<TopicColumnsAdapter.ViewHolder> {

    protected List<OneColumn> items;
    protected OnDeleteColumnListener listener;

    public TopicColumnsAdapter(List<OneColumn> items, OnDeleteColumnListener listener) {
        // Stored by reference, so getItemCount and binding follow any change the owner makes to
        // this list once the adapter is notified.
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), StyleUtil.getStyle()));
        // Inflated with no parent, so the layout params are set explicitly on the next line.
        view = inflater.inflate(R.layout.one_date_in_topic_new, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicColumnsAdapter.ViewHolder holder, int position) {
        OneColumn item = items.get(position);
        TextView mText = holder.mText;
        AppCompatImageView mDelBtn = holder.mDelBtn;

        mText.setText(DateTimeUtil.getPrintDateWithDayOfWeek(item.getDate()));

        // A new click listener is set on each bind, replacing the one left from the holder's
        // earlier item, and it captures this bind's column rather than the position.
        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onColumnDeleteBtnClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnDeleteColumnListener {
        void onColumnDeleteBtnClick(OneColumn column);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mText;
        AppCompatImageView mDelBtn;

        View mView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.text);
            mDelBtn = itemView.findViewById(R.id.del_btn);
            mView = itemView;
        }
    }
}
