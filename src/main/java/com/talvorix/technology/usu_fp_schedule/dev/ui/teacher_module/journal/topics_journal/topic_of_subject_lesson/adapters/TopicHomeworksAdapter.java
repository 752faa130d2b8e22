/*
 * Lists a topic's homeworks, each showing its dates and description, with inline editing through a
 * ViewFlipper whose child 0 shows the text and child 1 the edit box. The edit button switches to
 * the edit box prefilled with the current text. The send button switches back, copies the edited
 * text into the display and passes the homework and the new text to OnClickEditHomework. The list
 * is kept by reference and is not changed by an edit; storing the new description is left to the
 * callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

public class TopicHomeworksAdapter extends RecyclerView.Adapter<TopicHomeworksAdapter.ViewHolder> {

    protected OnClickEditHomework mOnClickEditHomework;

    protected List<OneHomework> mHomeworks;

    public TopicHomeworksAdapter(List<OneHomework> homeworks, OnClickEditHomework onClickEditHomework) {
        mOnClickEditHomework = onClickEditHomework;
        mHomeworks = homeworks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), StyleUtil.getStyle()));
        view = inflater.inflate(R.layout.one_homework_in_topic_new, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHomeworksAdapter.ViewHolder holder, int position) {
        OneHomework homework = mHomeworks.get(position);

        TextView mDateText = holder.mDateText;
        TextView mMsgText = holder.mMsgText;
        EditText mEditText = holder.mEditText;
        AppCompatImageView mEditBtn = holder.mEditBtn;
        AppCompatImageView mSendBtn = holder.mSendBtn;
        ViewFlipper mTextFlipper = holder.mTextFlipper;

        // Shows the two dates joined by " / ", the date first and the target date second, each in
        // whatever string form the homework's getters give.
        mDateText.setText(homework.getDate() + " / " + homework.getTargetDate());
        mMsgText.setText(homework.getDescription());
        // A recycled holder may have been left in edit mode, so every bind resets it to the
        // display child and clears the edit box.
        mTextFlipper.setDisplayedChild(0);
        mEditText.setText("");

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextFlipper.setDisplayedChild(1);
                // The edit box starts from the text on screen, which after an earlier send in this
                // holder is the edited text, not the homework's stored description.
                mEditText.setText(mMsgText.getText());
            }
        });
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextFlipper.setDisplayedChild(0);
                // The display is updated at once, but the homework object is not changed here, so
                // a rebind shows getDescription again unless the callback updates it.
                mMsgText.setText(mEditText.getText());
                // The callback gets the homework captured at bind time and the edited text as a
                // plain String.
                mOnClickEditHomework.onClickEditHomework(homework, mEditText.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHomeworks.size();
    }

    public interface OnClickEditHomework {
        void onClickEditHomework(OneHomework homework, String newText);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mDateText;
        TextView mMsgText;
        AppCompatImageView mEditBtn;
        AppCompatImageView mSendBtn;
        EditText mEditText;
        ViewFlipper mTextFlipper;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mDateText = itemView.findViewById(R.id.homework_date);
            mMsgText = itemView.findViewById(R.id.homework_msg);
            mEditBtn = itemView.findViewById(R.id.edit_homework_btn);
            mSendBtn = itemView.findViewById(R.id.send_homework_btn);
            mEditText = itemView.findViewById(R.id.homework_msg_edit);
            mTextFlipper = itemView.findViewById(R.id.text_flipper);
        }
    }
}
