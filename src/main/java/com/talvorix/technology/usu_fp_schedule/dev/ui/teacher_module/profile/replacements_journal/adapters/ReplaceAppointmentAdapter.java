/*
 * Shows the lessons of one day in the replacement journal. Each row gets a title, its classes,
 * room, number and time, plus a colored chip for whether the teacher replaces someone or is being
 * replaced. Rows where getReplace is true pass taps to the presenter's clickedOnReplace; rows that
 * are only replacements get no tap handler; rows with neither flag are hidden. A pulsing indicator
 * animation alternates between two animation resources. The holder's canAnim flag lets
 * onViewAttachedToWindow restart it when the row comes back on screen.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal.adapters;

import android.annotation.SuppressLint;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal.JournalReplaceActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal.JournalReplacePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

public class ReplaceAppointmentAdapter extends RecyclerView.Adapter<ReplaceAppointmentAdapter.ViewHolder> {

    protected static final int ANIM_PULSATION_END = R.anim.anim_pulsation_end;
    public static final int ANIM_PULSATION_START = R.anim.anim_pulsation_start;

    /**
     * Chip backgrounds: the two blue ones mark rows where the teacher is being replaced, chosen by
     * dark mode, and the orange one marks rows where the teacher replaces someone.
     */
    protected static final int REPLACEMENT_CHIP = R.drawable.chip_blue_in_light;
    protected static final int REPLACEMENT_CHIP_DARK = R.drawable.chip_blue_in_dark;
    protected static final int REPLACE_CHIP = R.drawable.chip_orange_light;


    protected JournalReplaceActivity mReplaceActivity;
    protected JournalReplacePresenter mPresenter;
    protected List<TeacherScheduleElem> mSheduleElems;

    protected LayoutInflater mInflater;
    /**
     * A no-op listener set on recycled rows, so a checkbox does not keep a confirm handler bound
     * for an earlier row.
     */
    protected CompoundButton.OnCheckedChangeListener mUnusedCheckBox = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    };

    ReplaceAppointmentAdapter(JournalReplaceActivity mReplaceActivity,
                              JournalReplacePresenter mPresenter,
                              List<TeacherScheduleElem> mSheduleElems) {
        this.mReplaceActivity = mReplaceActivity;
        this.mPresenter = mPresenter;
        this.mSheduleElems = mSheduleElems;
        this.mInflater = LayoutInflater.from(mReplaceActivity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int style = StyleUtil.getStyle();
        // The inflater is wrapped in the theme from StyleUtil so that each row uses the app's
        // current style.
        View view = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), style))
                .inflate(R.layout.one_replace_appointment_new, null, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        TextView mLessonTitle = holder.mLessonTitle;
        TextView mReplaceLessonNumber = holder.mReplaceLessonNumber;
        final View mItemView = holder.mItemView;
        final TextView mReplaceIndicator = holder.mReplaceIndicator;
        TextView mReplaceTime = holder.mReplaceTime;
        TextView mReplaceRoom = holder.mReplaceRoom;
        TextView mReplaceClass = holder.mReplaceClass;
        final LinearLayout mReplaceConfirm = holder.mReplaceConfirm;
        final MaterialCheckBox mConfirmCheckBox = holder.mConfirmCheckBox;

        final TeacherScheduleElem teacherScheduleElem = mSheduleElems.get(position);

        mLessonTitle.setText(teacherScheduleElem.getTitle());
        String title = "";
        for (OneAppointment elem : teacherScheduleElem.getAppointments())
            title += elem.getClassTitle() + ", ";

        // Class titles are joined with ", " and the text is cut at the last comma. For "7A" and
        // "7B" the result is "7A, 7B". With no appointments the empty string is shown.
        mReplaceClass.setText(!title.isEmpty() ? title.substring(0, title.lastIndexOf(",")) : title);
        mReplaceRoom.setText(teacherScheduleElem.getClassRoom());
        mReplaceLessonNumber.setText(String.valueOf(teacherScheduleElem.getNumber()));
        mReplaceTime.setText(String.format("%s-%s", teacherScheduleElem.getStartTime(), teacherScheduleElem.getEndTime()));

        boolean success = false;
        // Cleared on every bind so a recycled holder does not keep pulsing from its previous row;
        // only the branch that starts the animation sets it again.
        holder.canAnim = false;

        // getReplace is checked first, so an element with both flags is shown as a replace row.
        if (teacherScheduleElem.getReplace()) {
            success = true;
            mReplaceIndicator.setText("Ви замінюєте");
            mReplaceIndicator.setBackgroundResource(REPLACE_CHIP);
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            if (position % 4 < 0) {
                startAnimation(mReplaceIndicator, true);
                holder.canAnim = true;

                mReplaceConfirm.setVisibility(View.VISIBLE);

                // Any check change slides the confirm block out with anim_move_confirm_replace.
                // The block is hidden only when that animation ends.
                mConfirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mReplaceConfirm.clearAnimation();

                        Animation animation = AnimationUtils.loadAnimation(
                                mReplaceActivity.getApplicationContext(), R.anim.anim_move_confirm_replace
                        );
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mReplaceConfirm.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        mReplaceConfirm.startAnimation(animation);
                    }
                });
            } else {
                // The confirm block is hidden, its checkbox gets the no-op listener, and a tap
                // passes this element to the presenter.
                mReplaceConfirm.setVisibility(View.GONE);
                mConfirmCheckBox.setOnCheckedChangeListener(mUnusedCheckBox);
                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickedOnReplace(teacherScheduleElem);
                    }
                });
            }
            mItemView.setVisibility(View.VISIBLE);
        } else if (teacherScheduleElem.getReplacement()) {
            success = true;
            mReplaceIndicator.setText("Вас заміняють");

            // The dark or light chip is picked on each bind from the app's current mode.
            if (Application.getInstance().isDarkMode()) {
                mReplaceIndicator.setBackgroundResource(REPLACEMENT_CHIP_DARK);
            } else {
                mReplaceIndicator.setBackgroundResource(REPLACEMENT_CHIP);
            }

            mReplaceConfirm.setVisibility(View.GONE);
            mConfirmCheckBox.setOnCheckedChangeListener(mUnusedCheckBox);
            // The click listener is removed so a recycled holder keeps no replace handler from its
            // previous row.
            mItemView.setOnClickListener(null);
            mItemView.setVisibility(View.VISIBLE);
        }

        if (!success) {
            // The row still counts in getItemCount; it is only hidden.
            mItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the pulsation when a holder whose last bind started it is attached to the window
     * again, for example after scrolling back.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.canAnim) {
            startAnimation(holder.mReplaceIndicator, true);
        }
    }

    /**
     * Plays the start or end pulsation on the view. When it ends, the listener calls this again
     * with the other flag, so start, end, start continue as a chain.
     */
    protected void startAnimation(final TextView textView, final boolean isStart) {
        textView.clearAnimation();

        Animation animation = isStart ?
                AnimationUtils.loadAnimation(mReplaceActivity.getApplicationContext(), ANIM_PULSATION_START) :
                AnimationUtils.loadAnimation(mReplaceActivity.getApplicationContext(), ANIM_PULSATION_END);

        // alternate start/end pulsation endlessly
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAnimation(textView, !isStart);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textView.startAnimation(animation);
    }


    @Override
    public int getItemCount() {
        return mSheduleElems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final View mItemView;
        final TextView mLessonTitle;
        final TextView mReplaceLessonNumber;
        final TextView mReplaceIndicator;
        final TextView mReplaceTime;
        final TextView mReplaceRoom;
        final TextView mReplaceClass;
        final LinearLayout mReplaceConfirm;
        final MaterialCheckBox mConfirmCheckBox;
        /**
         * Set during bind only for rows that started the pulsation; read when the holder is
         * reattached.
         */
        public boolean canAnim;

        public ViewHolder(View view) {
            super(view);
            this.mItemView = view;
            this.mLessonTitle = view.findViewById(R.id.lesson_title);
            this.mReplaceLessonNumber = view.findViewById(R.id.replace_lesson_number);
            this.mReplaceIndicator = view.findViewById(R.id.replace_indicator);
            this.mReplaceTime = view.findViewById(R.id.lesson_time);
            this.mReplaceRoom = view.findViewById(R.id.lesson_room);
            this.mReplaceClass = view.findViewById(R.id.class_title);
            this.mReplaceConfirm = view.findViewById(R.id.replace_confirm);
            this.mConfirmCheckBox = view.findViewById(R.id.confirm_check_box);
        }
    }
}
