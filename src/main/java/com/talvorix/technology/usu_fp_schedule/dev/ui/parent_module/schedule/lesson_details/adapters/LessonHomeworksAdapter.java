/*
 * Binds a list of homeworks for a lesson to themed card rows. Each row gets a coloured date badge:
 * one colour and a "for this lesson" text when the homework is the lesson's target, otherwise
 * another colour and the target date. Each row also shows a file count line and the description. A
 * tap on the row or on the description passes the homework to the IHomeworkListener given at
 * construction.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.adapters;

import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.text_view_more.TextViewMore;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LessonHomeworksAdapter extends RecyclerView.Adapter<LessonHomeworksAdapter.ViewHolder> {
    org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(getClass());

    /**
     * Private copy of the list passed to the constructor, read by position in onBindViewHolder.
     */
    protected List<OneHomework> mHomeworks;

    /**
     * Receives the homework whose row or description was tapped.
     */
    public interface IHomeworkListener{
        void onHomeworkChoose(OneHomework homework);
    }

    protected IHomeworkListener listener;
    /**
     * Colour resources used as the date badge background: the first for target homeworks, the
     * second for all others.
     */
    protected static final int THIS_LESSON_TEXT_DRAWABLE = R.color.statistic_delta_down_color;
    protected static final int NEXT_LESSON_TEXT_DRAWABLE = R.color.statistic_delta_up_color;

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter. The
     * listener must be non-null, because both click handlers call it without a check.
     */
    public LessonHomeworksAdapter(List<OneHomework> homeworkList, IHomeworkListener listener) {
        this.listener = listener;
        mHomeworks = new ArrayList<>();
        mHomeworks.addAll(homeworkList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated through a ContextThemeWrapper holding the account style, so style
        // attributes in the row layout follow the current account.
        int accountStyle = StyleUtil.getStyle();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(parent.getContext(), accountStyle);
        View view = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.one_homework_for_parent_new,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mHomeworks.get(position),listener);
    }

    @Override
    public int getItemCount() {
        return mHomeworks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        protected TextView mHomeworkDateAt;
        protected TextViewMore mHomeworkChangeCommentInput;
        protected MaterialCardView dateCard;
        protected TextView mFilesCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            mHomeworkDateAt = itemView.findViewById(R.id.homework_date_at);
            dateCard = itemView.findViewById(R.id.dateCard);
            mHomeworkChangeCommentInput = itemView.findViewById(R.id.homework_change_comment_input);
            mFilesCount = itemView.findViewById(R.id.enable_files);
        }

        public void bind(OneHomework homework, IHomeworkListener listener) {
            boolean isTargetModel = homework.isTarget();
            if (isTargetModel) {
                // Context.getColor needs API 23. Below it, the colour resource is set as the view
                // background instead of the card background colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dateCard.setCardBackgroundColor(itemView.getContext().getColor(THIS_LESSON_TEXT_DRAWABLE));
                } else {
                    dateCard.setBackgroundResource(THIS_LESSON_TEXT_DRAWABLE);
                }
                String dateAtText = itemView.getContext().getString(R.string.for_this_lesson_homework);
                // The printed date, with its day of week, is placed into the localized "for this
                // lesson" template.
                dateAtText = String.format(dateAtText, DateTimeUtil.getPrintDateWithDayOfWeek(homework.getDate()));

                mHomeworkDateAt.setText(dateAtText);
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dateCard.setCardBackgroundColor(itemView.getContext().getColor(NEXT_LESSON_TEXT_DRAWABLE));
                } else {
                    dateCard.setBackgroundResource(NEXT_LESSON_TEXT_DRAWABLE);
                }
                String dateAtText = DateTimeUtil.getPrintDateWithDayOfWeek(homework.getTargetDate());
                // An empty printed target date falls back to the target_lesson_is_empty text, so
                // the badge is not left blank.
                if(dateAtText.length() == 0){
                    dateAtText = itemView.getContext().getString(R.string.target_lesson_is_empty);
                }
                mHomeworkDateAt.setText(dateAtText);
            }
            // With 0 files the "not found" text is shown. With 3 files, 3 is formatted into
            // files_is_added_text.
            int filesCount = homework.getFilesCount();
            if(filesCount == 0) {
                String filesText = itemView.getContext().getString(R.string.files_is_not_found);
                mFilesCount.setText(filesText);
            }else {
                String filesText = itemView.getContext().getString(R.string.files_is_added_text);
                filesText = String.format(filesText, filesCount);
                mFilesCount.setText(filesText);
            }
            mHomeworkChangeCommentInput.setText(homework.getDescription());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHomeworkChoose(homework);
                }
            });

            // The description view gets its own listener, so a tap on it also opens the homework.
            mHomeworkChangeCommentInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHomeworkChoose(homework);
                }
            });
        }
    }
    }
