/*
 * Shows one parent's or child's daily schedule as a list of lesson rows, each row optionally
 * carrying its own nested list of grades. For each row, onBindViewHolder fills the lesson fields,
 * the homework and cancel markers and the stream and test status lines. It then filters the chosen
 * appointment's rates, and bindRates pads them with one placeholder per ungraded topic before
 * handing them to the inner AdapterRateParentSchedule. Taps on a row and on any of its grade rows
 * go through one click listener, which forwards to Listener.onOpenScheduleClick unless the lesson
 * is canceled. Grades marked missing pulse by alternating two animations for as long as the row is
 * bound.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.adapters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneAppointmentParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneRateParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentScheduleElement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.text_view_more.TextViewMore;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentScheduleTimeLineAdapter extends RecyclerView.Adapter<ParentScheduleTimeLineAdapter.ViewHolder> {

    /**
     * Also used by the inner rate adapter, which logs through this outer instance.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Held by reference as passed to the constructor; getItemCount treats null as an empty
     * schedule.
     */
    protected List<ParentScheduleElement> mLessons;
    protected Listener listener;

    public ParentScheduleTimeLineAdapter(List<ParentScheduleElement> lessons, Listener listener) {
        LOG.info("");
        this.listener = listener;
        mLessons = lessons;
    }

    @Override
    public ParentScheduleTimeLineAdapter.ViewHolder onCreateViewHolder(ViewGroup vg, int i) {
        // Wraps the parent's context in the style id returned by StyleUtil.getStyle so the row
        // inflates with that theme.
        int style = StyleUtil.getStyle();
        ContextThemeWrapper context = new ContextThemeWrapper(vg.getContext(), style);
        // Inflating with a null root drops the layout's own root parameters, which is why
        // onBindViewHolder sets MATCH_PARENT width on the row afterwards.
        View v = LayoutInflater.from(context).inflate(R.layout.one_parent_schedule_element_new, null, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder( ParentScheduleTimeLineAdapter.ViewHolder holder, int position) {
        // Any exception while binding is logged, and the remaining steps for this row are skipped,
        // so those views keep what they held before.
        try {
            final ParentScheduleElement shedule = mLessons.get(position);
            final TextView mLessonNumber = holder.mLessonNumber;
            final TextView mLessonTime = holder.mLessonTime;
            final TextView mLessonName = holder.mLessonName;
            final View textHolder = holder.itemView;
            final TextView mEnableHomework = holder.mEnableHomework;
            final TextView mLessonRoom = holder.mLessonRoom;
            final TextView mLessonCanceled = holder.mLessonCanceled;
            mLessonRoom.setText(shedule.getClassRoom());
            final OneAppointmentParent choosedAppointment = shedule.getChoosedAppointment();
            // Concatenating with an empty string makes this a String, so the CharSequence overload
            // of setText is used rather than a resource id lookup.
            mLessonNumber.setText(shedule.getNumber() + "");
            mLessonTime.setText(shedule.getStartTime()+"-"+shedule.getEndTime());
            mLessonName.setText(shedule.getTitle());

            // The stream and test status lines are set only for child or parent profiles; for
            // other profiles these views are left as they are.
            if (UserDataRepo.getInstance().getCurrentUserProfile().isChild() ||
                    UserDataRepo.getInstance().getCurrentUserProfile().isParent()){
                checkLessonStreamStatus(holder,shedule);
                checkLessonTestStatus(holder,shedule);
            }

            final int stateTimeLesson = shedule.getStateTimeLesson();
            LOG.info(" lessonTimeState:: "+ stateTimeLesson);
            // Since && binds tighter than ||, this reads as (text homeworks non-empty) or (target
            // homeworks non-empty).
            if (choosedAppointment.getHomeworks()!=null && choosedAppointment.getHomeworks().size()!=0 ||
            choosedAppointment.getTargetHomeworks()!=null && choosedAppointment.getTargetHomeworks().size()!=0){
                // Target homeworks win: if both kinds exist, the chip is orange, not green.
                if (choosedAppointment.getTargetHomeworks()!=null && choosedAppointment.getTargetHomeworks().size()!=0){
                    //target
                    mEnableHomework.setBackgroundResource(R.drawable.chip_orange_light);
                    mEnableHomework.setVisibility(View.VISIBLE);
                }else {
                    // text homework
                    mEnableHomework.setBackgroundResource(R.drawable.chip_green_light);
                    mEnableHomework.setVisibility(View.VISIBLE);
                }
            }else {
                mEnableHomework.setVisibility(View.GONE);
            }
            final View.OnClickListener onClickListener;
            // A canceled lesson still gets a listener, but an empty one, so tapping the row or its
            // grades does nothing.
            if (shedule.isCanceled()){
                mLessonCanceled.setVisibility(View.VISIBLE);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
            }else {
                mLessonCanceled.setVisibility(View.GONE);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onOpenScheduleClick(shedule);
                    }
                };
            }
            // The same listener is passed on through bindRates so grade rows behave exactly like
            // the row itself.
            textHolder.setOnClickListener(onClickListener);

            // Built fresh on each bind and later padded by bindRates with topic placeholders.
            List<OneRateParent> rates = new ArrayList<>();
            View commentContainer = holder.mCommentContainer;
            // Hidden first so a recycled row does not keep a marker from a previous lesson; the
            // loop below may show it again.
            commentContainer.setVisibility(View.GONE);
            // If anything in the loop throws, such as a null rate list, the error is logged and
            // bindRates still runs with whatever rates were collected so far.
            try {
                for (OneRateParent rate : choosedAppointment.getRateParents()) {
                    // Keeps only manual rates with a non-empty title that are either nonzero or
                    // marked missing. For example, a manual rate 4 titled "4" is kept, an
                    // automatic rate is dropped, and a manual rate 0 that is not missing is
                    // dropped.
                    if ((!rate.isAuto() && (rate.getRate() != 0 || rate.isMissing())) && rate.getTitle()!=null && !rate.getTitle().isEmpty()) {
                        rates.add(rate);
                    }

                    // The comment marker shows as soon as one rate carries a usable note; the
                    // loop goes on to the next rate, so rates after it are still added to the
                    // displayed list.
                    if (UserDataRepo.getInstance().getCurrentUserProfile().isParent()){
                        // For parents, a note counts only if it is non-null, non-empty and does
                        // not contain the text "null" anywhere.
                        if (rate.getParentDescription() !=null && !rate.getParentDescription().isEmpty() && !rate.getParentDescription().contains("null")){
                            commentContainer.setVisibility(View.VISIBLE);
                            continue;
                        }
                    }
                    if (UserDataRepo.getInstance().getCurrentUserProfile().isChild()){
                        // For children, either a usable note or any commentTypeId of zero or more
                        // is enough to show the marker.
                        if ((rate.getChildNotes() !=null && !rate.getChildNotes().isEmpty() && !rate.getChildNotes().contains("null")) || rate.getCommentTypeId()>=0){
                            commentContainer.setVisibility(View.VISIBLE);
                            continue;
                        }
                    }
                }
                if (choosedAppointment.getStartDate().equals("2021-02-03")){
                    LOG.info("");
                }
            } catch (Exception e){
                LOG.error("",e);
            }

            // bindRates declares Exception, so a failure there, such as a null topic list, lands
            // in the outer catch.
            bindRates(holder, choosedAppointment.getTopics(), rates,textHolder,onClickListener);
            // Restores full width and content height, because the row was inflated without a
            // parent and so has no layout parameters of its own.
            textHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception e){
            LOG.error("",e);
        }
    }



    protected void bindRates(ParentScheduleTimeLineAdapter.ViewHolder holder, List<OneTopic> mTopics, List<OneRateParent> mRates, View mMainContainer, View.OnClickListener onClickListener) throws Exception {
        // A null topic list throws here, before the nested list is touched.
        LOG.info("mTopics.size: "+mTopics.size());
        // A null rate list is replaced by an empty one so the padding loop can still add
        // placeholders.
        if (mRates!=null){
            LOG.info("");
        }else {
            mRates = new ArrayList<>();
        }



        // add an empty rate for every topic that has none
        for (OneTopic topic : mTopics) {
            // Takes the first rate whose topic id matches. Later rates for the same topic do not
            // stop the topic from being treated as graded.
            OneRateParent rate=null;
            for (OneRateParent rateFor : mRates) {
                if (topic.getId() == rateFor.getTopicId()){
                    rate = rateFor;
                    break;
                }
            }
            if (rate == null) {
                // The placeholder's title is null, so the rate adapter hides its grade chip but
                // still shows the topic text.
                rate = new OneRateParent();
                rate.setTopicId(topic.getId());
                rate.setTopicTitle(topic.getTitle());
                rate.setTitle(null);
                // Appends to the caller's list, so placeholders come after the real rates. For
                // example, with topics 5 and 7 and one rate for topic 5, the list becomes that
                // rate followed by a placeholder for topic 7.
                mRates.add(rate);
            }
        }



        Context context = mMainContainer.getContext();
        RecyclerView mRatesList = holder.mRatesList;
        mRatesList.setClickable(false);
        mRatesList.setEnabled(false);
        // Any click the nested list receives is forwarded to the row container, which runs the
        // row's own listener.
        mRatesList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainContainer.callOnClick();
            }
        });
        // A new layout manager and adapter are created on every bind, so a recycled row never
        // shows another lesson's grades.
        mRatesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRatesList.setAdapter(new AdapterRateParentSchedule(context, mRates, onClickListener));
    }

    protected void checkLessonStreamStatus(@NonNull ParentScheduleTimeLineAdapter.ViewHolder holder, @NonNull ParentScheduleElement lesson) {
        // Maps the appointment's meeting status to a chip colour and label: Created gives orange
        // with the not-started text, Started gives dark green with the running text, and Stopped
        // gives gray with the done text.
        final MeetingStatus meetingStatus = lesson.getChoosedAppointment().getMeetingStatus();
        final int statusBackground;
        final int statusText;

        // Made visible before the switch so that a row recycled from a hidden state is reset, and
        // only the default case hides it again.
        holder.mLessonStreamLine.setVisibility(View.VISIBLE);
        switch (meetingStatus){
            case Created:
                statusBackground = R.drawable.chip_orange_dark;
                statusText = R.string.stream_is_non_start_status;
                break;
            case Started:
                statusBackground = R.drawable.chip_green_dark;
                statusText = R.string.stream_is_run_status;
                break;
            case Stopped:
                statusBackground = R.drawable.chip_green_gray;
                statusText = R.string.stream_is_done_status;
                break;
            // Any other status hides the line. Background and text are still assigned because both
            // are final locals, which must be definitely assigned before use below.
            default:
                statusBackground = R.drawable.chip_green_dark;
                statusText = R.string.stream_is_non_start_status;
                holder.mLessonStreamLine.setVisibility(View.GONE);
                break;
        }

        holder.mLessonStreamStatus.setBackgroundResource(statusBackground);
        holder.mLessonStreamStatus.setText(statusText);
    }

    protected void checkLessonTestStatus(@NonNull ParentScheduleTimeLineAdapter.ViewHolder holder, @NonNull ParentScheduleElement lesson) {
        // Test status is an int code: 1 shows as running, 2 as done, and 3 as not started, reusing
        // the stream label strings.
        final int testStatus = lesson.getChoosedAppointment().getTestStatus();
        final int statusBackground;
        final int statusText;

        holder.mLessonTestLine.setVisibility(View.VISIBLE);
        switch (testStatus){
        case 1:
            statusBackground = R.drawable.chip_green_dark;
            statusText = R.string.stream_is_run_status;
            break;
        case 2:
            statusBackground = R.drawable.chip_green_gray;
            statusText = R.string.stream_is_done_status;
            break;
        case 3:
            statusBackground = R.drawable.chip_orange_dark;
            statusText = R.string.stream_is_non_start_status;
            break;
        // Any other code, including 0, hides the test line.
        default:
            holder.mLessonTestLine.setVisibility(View.GONE);
            statusBackground = R.drawable.chip_green_dark;
            statusText = R.string.stream_is_non_start_status;
            break;
    }

        holder.mLessonTestStatus.setBackgroundResource(statusBackground);
        holder.mLessonTestStatus.setText(statusText);
    }



    @Override
    public int getItemCount() {
        return mLessons == null ? 0 : mLessons.size();
    }

    public void updateItems(List<ParentScheduleElement> elemList) {

    }

    /**
     * Callback for taps on a lesson row that is not canceled; it receives the tapped schedule
     * element.
     */
    public interface Listener {
        void onOpenScheduleClick(ParentScheduleElement item);
    }

    /**
     * Looks up each child view once per inflated row so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mLessonNumber;
        final AppCompatImageView mStatusIcon;
        final View mTimeLine;
        final TextView mLessonName;
        final RecyclerView mRatesList;
        final TextView mEnableHomework;
        final TextView mLessonRoom;
        final TextView mLessonTime;
        final TextView mLessonCanceled;
        final TextView mLessonStreamStatus;
        final View mLessonStreamLine;
        final TextView mLessonTestStatus;
        final View mLessonTestLine;
        final View mCommentContainer;


        ViewHolder(View itemView) {
            super(itemView);
            mLessonNumber = itemView.findViewById(R.id.lesson_number);
            mStatusIcon = itemView.findViewById(R.id.time_line_status_icon);
            mTimeLine = itemView.findViewById(R.id.time_line);
            mLessonName = itemView.findViewById(R.id.lessonTitle);
            mRatesList = itemView.findViewById(R.id.rates_list);
            mEnableHomework = itemView.findViewById(R.id.homeworkFlag);
            mLessonRoom = itemView.findViewById(R.id.lesson_appointment_room);
            mLessonTime = itemView.findViewById(R.id.time_lesson);
            mLessonCanceled = itemView.findViewById(R.id.lesson_appointment_canceled);
            mLessonStreamStatus = itemView.findViewById(R.id.stream_status);
            mLessonStreamLine = itemView.findViewById(R.id.stream_status_line);
            mLessonTestStatus = itemView.findViewById(R.id.lesson_test_status);
            mLessonTestLine = itemView.findViewById(R.id.test_status_line);
            mCommentContainer = itemView.findViewById(R.id.comment_container);
        }
    }

    /**
     * Renders one appointment's grades, placeholders included, as a nested list. It is a
     * non-static inner class, so it can use the outer adapter's logger.
     */
    public class AdapterRateParentSchedule extends RecyclerView.Adapter<AdapterRateParentSchedule.ViewHolderRate> {


        public static final int ANIM_PULSATION_START = R.anim.anim_pulsation_start;
        public static final int ANIM_PULSATION_END = R.anim.anim_pulsation_end;
        protected static final int MISSING_TEXT_COLOR = R.color.primary_color_light;
        protected static final int MISSING_BACKGROUND = R.drawable.chip_blue_light_style_new;
        protected static final int RATE_BACKGROUND = R.drawable.chip_blue_light;
        protected static final int RATE_TEXT_COLOR = R.color.white;

        protected LayoutInflater inflater;
        protected Context mContext;
        protected List<OneRateParent> mRates;
        protected View.OnClickListener mOnClickListener;

        /**
         * Keeps the rate list passed by bindRates by reference; bindRates never passes null.
         */
        public AdapterRateParentSchedule(Context context, List<OneRateParent> rates, View.OnClickListener onClickListener) {
            mContext = context;
            mRates = rates;
            inflater = LayoutInflater.from(context);
            mOnClickListener = onClickListener;
        }

        @NonNull
        @Override
        public AdapterRateParentSchedule.ViewHolderRate onCreateViewHolder( ViewGroup vg, int i) {
            int style = StyleUtil.getStyle();
            ContextThemeWrapper context = new ContextThemeWrapper(vg.getContext(), style);
            View view = LayoutInflater.from(context).inflate(R.layout.one_parent_shedule_rate_new, null, false);
            return new AdapterRateParentSchedule.ViewHolderRate(view);
        }

        @Override
        public void onBindViewHolder( AdapterRateParentSchedule.ViewHolderRate holder, int position) {
            final OneRateParent oneRate = mRates.get(position);
            final TextView rateTitle = holder.rateTitle;
            final View mRateContainer = holder.mRateContainer;
            final TextViewMore rateTopic = holder.rateTopic;
            final View mDivider = holder.mDivider;

            // Reset on every bind so a recycled holder only pulses when the current rate is
            // missing.
            holder.canAnim = false;
            if (oneRate.getTitle() != null && !oneRate.getTitle().isEmpty()) {
                mRateContainer.setVisibility(View.VISIBLE);
                // Stops any pulsation left over from the rate this view showed before.
                rateTitle.clearAnimation();
                if (oneRate.isMissing()) {
                    rateTitle.setBackgroundResource(MISSING_BACKGROUND);
                    holder.canAnim = true;
                    // Missing grades get the missing background and start pulsing; canAnim lets
                    // onViewAttachedToWindow restart it later.
                    startAnimation(rateTitle, true);
                } else {
                    rateTitle.setBackgroundResource(RATE_BACKGROUND);
                    rateTitle.setTextColor(mContext.getResources().getColor(RATE_TEXT_COLOR));
                }
                rateTitle.setText(oneRate.getTitle());
            } else {
                // Rates with no title, such as topic placeholders, hide the grade chip and clear
                // its text.
                mRateContainer.setVisibility(View.GONE);
                rateTitle.setText("");
            }
            try {
                // Placeholder rates carry the topic title set in bindRates, so even ungraded
                // topics show a name here.
                rateTopic.setText(oneRate.getTopicOrType());
            } catch (Exception e){
                LOG.error("",e);
            }

            // The divider is hidden only under the last grade, so dividers appear only between
            // entries.
            if (position == mRates.size() - 1) {
                mDivider.setVisibility(View.GONE);
            } else mDivider.setVisibility(View.VISIBLE);

            // Both the topic text and the whole grade row trigger the lesson row's listener.
            rateTopic.setOnClickListener(mOnClickListener);
            holder.mView.setOnClickListener(mOnClickListener);
        }

        // alternates the start and end pulsation animations endlessly
        protected void startAnimation(final TextView textView, final boolean isStart){
            // Animations are loaded through the application context rather than the themed view
            // context.
            Animation animation;
            if (isStart){
                animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                        ANIM_PULSATION_START);
            }else {
                animation = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                        ANIM_PULSATION_END);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each finished animation starts the opposite one on the same view, so start
                    // and end animations keep taking turns.
                    startAnimation(textView, !isStart);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            textView.startAnimation(animation);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolderRate holder) {
            super.onViewAttachedToWindow(holder);
            // Restarts the pulse when a holder flagged during binding comes back on screen.
            if (holder.canAnim){
                startAnimation(holder.rateTitle,true);
            }
        }

        @Override
        public int getItemCount() {
            return mRates.size();
        }

        protected class ViewHolderRate extends RecyclerView.ViewHolder {


            final View mView;
            final TextView rateTitle;
            final TextViewMore rateTopic;
            final View mDivider;
            final View mRateContainer;
            /**
             * Set during binding for missing grades and read when the holder is attached to the
             * window.
             */
            public boolean canAnim;

            public ViewHolderRate( View itemView) {
                super(itemView);
                mView = itemView;
                rateTitle = itemView.findViewById(R.id.rate);
                rateTopic = itemView.findViewById(R.id.rate_topic_title);
                mDivider = itemView.findViewById(R.id.rate_divider);
                mRateContainer = itemView.findViewById(R.id.rateContainer);
            }
        }
    }

}
