/*
 * Binds each homework in the shared list to a row inflated under the app's current style. The row
 * shows a date line, a files line and the description, and routes taps to the Listener.
 * onBindViewHolder only passes the item at the position and the listener to the holder's bind.
 * bind chooses all the texts and sets fresh click handlers on every call, so a recycled row never
 * calls back with an item it showed before.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.text_view_more.TextViewMore;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.List;

/**
 * The homework of one appointment: homework set earlier for this lesson (target) and homework set
 * at this lesson for a later one. A row opens the homework; its delete button asks to remove it.
 * The list is kept by reference, so removals by the caller show after a notify.
 */
public class AppointmentHomeworkAdapter extends RecyclerView.Adapter<AppointmentHomeworkAdapter.ViewHolder> {

    /**
     * Callbacks for a row. A tap on the row or on its description goes to onHomeworkItemClick, and
     * a tap on the delete button goes to onDeleteHomeworkItemClick. The adapter itself removes
     * nothing from its list.
     */
    public interface Listener {
        void onHomeworkItemClick(OneHomework homework);

        void onDeleteHomeworkItemClick(OneHomework homework);
    }

    protected List<OneHomework> mHomeworks;
    protected Listener mListener;

    public AppointmentHomeworkAdapter(List<OneHomework> homeworks, Listener listener) {
        mHomeworks = homeworks;
        mListener = listener;
    }

    /**
     * Hands out the live list, not a copy. getItemCount and onBindViewHolder read this same object
     * directly.
     */
    public List<OneHomework> getData() {
        return mHomeworks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Wrapping the parent's context in the style from StyleUtil makes the inflated row resolve
        // its theme attributes from that style rather than only from the host's theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(parent.getContext(), StyleUtil.getStyle());
        View view = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.one_homework_for_teacher_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mHomeworks.get(position), mListener);
    }

    @Override
    public int getItemCount() {
        return mHomeworks.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView mHomeworkDateAt;
        protected TextViewMore mDescription;
        protected TextView mFilesCount;
        protected View mDeleteBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mHomeworkDateAt = itemView.findViewById(R.id.homework_date_at);
            mDescription = itemView.findViewById(R.id.homework_change_comment_input);
            mFilesCount = itemView.findViewById(R.id.enable_files);
            mDeleteBtn = itemView.findViewById(R.id.delete_homework_btn);
        }

        /**
         * Called on every bind, including for recycled holders, so every text and handler is set
         * again here and nothing from an earlier item survives.
         */
        public void bind(OneHomework homework, Listener listener) {
            String dateAtText;
            // Homework set for this lesson shows its own date inside the for_this_lesson_homework
            // text. Homework set here for another lesson shows that target lesson's date instead.
            if (homework.isTarget()) {
                dateAtText = String.format(itemView.getContext().getString(R.string.for_this_lesson_homework),
                        DateTimeUtil.getPrintDateWithDayOfWeek(homework.getDate()));
            } else {
                dateAtText = DateTimeUtil.getPrintDateWithDayOfWeek(homework.getTargetDate());
                // An empty date text means there is no target lesson to name, so the
                // target_lesson_is_empty message is shown in its place.
                if (dateAtText.length() == 0) {
                    dateAtText = itemView.getContext().getString(R.string.target_lesson_is_empty);
                }
            }
            mHomeworkDateAt.setText(dateAtText);

            // Zero files shows the files_is_not_found text. Any other count is put into the
            // files_is_added_text format; for example, 3 fills that text with 3.
            int filesCount = homework.getFilesCount();
            if (filesCount == 0) {
                mFilesCount.setText(R.string.files_is_not_found);
            } else {
                mFilesCount.setText(String.format(itemView.getContext().getString(R.string.files_is_added_text), filesCount));
            }
            mDescription.setText(homework.getDescription());

            itemView.setOnClickListener(v -> listener.onHomeworkItemClick(homework));
            // The description view gets the same handler as the row, so a tap on it also opens the
            // homework.
            mDescription.setOnClickListener(v -> listener.onHomeworkItemClick(homework));
            mDeleteBtn.setOnClickListener(v -> listener.onDeleteHomeworkItemClick(homework));
        }
    }
}
