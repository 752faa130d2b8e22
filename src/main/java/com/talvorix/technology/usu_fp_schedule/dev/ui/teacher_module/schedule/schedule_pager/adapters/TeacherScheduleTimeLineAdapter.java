/*
 * Draws a teacher's day schedule as a vertical timeline with two layouts: a regular lesson row,
 * and a GPD row for GpdTeacherScheduleElem items (view type 10). onBindViewHolder passes each
 * element and an is-last flag to the holder's bind; the flag hides the connecting line under the
 * final row. The regular holder fills in times, title, room, a de-duplicated topic list, a
 * bulleted theme text, a replacement or cancel chip, a lesson-state icon and a stream-status chip.
 * GpdViewHolder reuses the timeline, state and replacement steps but builds its title from the
 * group. Taps on the row container and card report the bound element through IListener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdTeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherScheduleTimeLineAdapter extends RecyclerView.Adapter<TeacherScheduleTimeLineAdapter.ViewHolder> {
    /**
     * Errors while binding are logged here rather than thrown, so one malformed element does not
     * stop the rest of the list from binding.
     */
    static Logger LOG = LoggerFactory.getLogger(TeacherScheduleTimeLineAdapter.class);
    protected List<TeacherScheduleElem> mItems;
    protected IListener listener;

    @Override
    public int getItemViewType(int position) {
        TeacherScheduleElem item = mItems.get(position);

        // onCreateViewHolder checks the same constant 10, so both places must change together. Any
        // other element gets super's default type, 0, and the regular layout.
        if (item instanceof GpdTeacherScheduleElem) {
            // view type of a GPD (extracurricular) schedule element
            return 10;
        }

        return super.getItemViewType(position);
    }

    /**
     * The list is kept by reference, and getItemCount and binding read it live.
     */
    public TeacherScheduleTimeLineAdapter(List<TeacherScheduleElem> items, IListener listener) {
        mItems = items;
        this.listener = listener;
    }

    public interface IListener {
        void onItemClicked(TeacherScheduleElem item);
    }

    @Override
    public TeacherScheduleTimeLineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int style = StyleUtil.getStyle();
        Context contextWrapper = new ContextThemeWrapper(parent.getContext(), style);
        // GpdViewHolder extends ViewHolder, so onBindViewHolder can call bind on either kind and
        // the GPD override runs for type 10.
        if (viewType == 10) {
            View theView = LayoutInflater.from(contextWrapper).inflate(R.layout.one_teacher_gpd_schedule_elem, null, false);
            return new GpdViewHolder(theView);
        } else {
            View theView = LayoutInflater.from(contextWrapper).inflate(R.layout.one_teacher_schedule_elem_time_line_new, null, false);
            return new ViewHolder(theView);
        }
    }

    @Override
    public void onBindViewHolder(TeacherScheduleTimeLineAdapter.ViewHolder holder, int position) {
        TeacherScheduleElem item = mItems.get(position);

        boolean isLastInScheduleView = false;
        // Only the final position is flagged. For example, with 5 items only position 4 gets true.
        if (position == mItems.size() - 1) {
            isLastInScheduleView = true;
        }

        holder.bind(item, isLastInScheduleView);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView mLessonNumber;
        final TextView mLessonStart;
        final TextView mLessonEnd;

        final AppCompatImageView mStatusIcon;
        final View mTimeLine;

        final TextView mLessonName;
        final TextView mLessonTheme;
        final TextView mLessonRoom;
        final TextView mLessonGroups;

        final TextView mReplaceIndicator;

        final RelativeLayout mMainContainer;

        final RecyclerView mTopicList;

        final TextView mLessonStreamStatus;
        final View mLessonStreamLine;

        final View classRoomContainer;
        final View classNameContainer;

        final View appointmentCard;

        /**
         * GpdViewHolder calls this constructor too, so both layouts are searched for the same ids.
         * An id absent from a layout leaves that field null, and the GPD bind path only uses the
         * time, title, room, groups, status, container, card, chip and stream views.
         */
        ViewHolder(View view) {
            super(view);
            mLessonNumber = (TextView) view.findViewById(R.id.lesson_number);
            mLessonStart = (TextView) view.findViewById(R.id.start_lesson);
            mLessonEnd = (TextView) view.findViewById(R.id.end_lesson);

            mStatusIcon = (AppCompatImageView) view.findViewById(R.id.time_line_status_icon);
            mTimeLine = (View) view.findViewById(R.id.time_line);

            mLessonName = (TextView) view.findViewById(R.id.lessonTitle);
            mLessonTheme = (TextView) view.findViewById(R.id.lesson_theme);
            mLessonRoom = (TextView) view.findViewById(R.id.lesson_room);
            mLessonGroups = (TextView) view.findViewById(R.id.lesson_groups_list);

            mReplaceIndicator = (TextView) view.findViewById(R.id.replace_indicator);

            mMainContainer = (RelativeLayout) view.findViewById(R.id.container_item);

            mTopicList = view.findViewById(R.id.topic_list);

            classRoomContainer = view.findViewById(R.id.classRoomContainer);
            classNameContainer = view.findViewById(R.id.classNameContainer);

            appointmentCard = view.findViewById(R.id.appointmentCard);

            mLessonStreamStatus = view.findViewById(R.id.stream_status);
            mLessonStreamLine = view.findViewById(R.id.stream_status_line);
        }

        /**
         * The order matters. bindTopicsString writes the group text that the delayed task may
         * later replace, and bindReplacement runs after bindLessonState, so its alpha is the one
         * that remains.
         */
        public void bind(TeacherScheduleElem item, boolean isLastInScheduleView) {

            bindTimeLine(isLastInScheduleView);
            bindMainInformation(item);

            bindTopics(item);
            bindTopicsString(item);

            // A Handler created without a Looper uses the calling thread's looper. One second
            // later, if the first appointment is multi-profile, the group text becomes its
            // parallel followed by " МП", e.g. a parallel of 10 shows "10 МП". An empty
            // appointment list throws inside the try and is only logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<OneAppointment> appointments = item.getAppointments();
                        OneAppointment oneAppointment = appointments.get(0);
                        boolean isMultiProfileLesson = oneAppointment.getIsMultiProfile();

                        if (isMultiProfileLesson) {
                            mLessonGroups.setText(oneAppointment.getParallel() + " МП");
                        }
                    } catch (Exception ex) {
                        LOG.error("", ex);
                    }
                }
            }, 1000);

            bindLessonState(item);
            bindReplacement(item);

            mMainContainer.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.ripple_button_trans));

            if (!item.isCanceled()) {
                mMainContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClicked(item);
                    }
                });
            }

            // The card is clickable regardless of the canceled flag.
            appointmentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });
        }

        private void bindTimeLine(boolean isLastInScheduleView) {
            // INVISIBLE rather than GONE keeps the line's space, so the last row's height and
            // alignment match the others.
            if (isLastInScheduleView) {
                mTimeLine.setVisibility(View.INVISIBLE);
            } else {
                mTimeLine.setVisibility(View.VISIBLE);
            }
        }

        private void bindMainInformation(TeacherScheduleElem item) {
            // String.format uses the default locale to render the number with %d.
            mLessonNumber.setText("" + String.format("%d", item.getNumber()));
            mLessonStart.setText(item.getStartTime());
            mLessonEnd.setText(item.getEndTime());

            mLessonName.setText(item.getTitle());
            mLessonRoom.setText(item.getClassRoom());
        }

        /**
         * Merges the topics of every appointment into one list, keeping the first topic seen for
         * each id. For example, appointments with ids [3,5] and [5,7] give [3,5,7]. If one
         * appointment throws, for instance because it has no topic list, the error is logged;
         * topics already added from it stay, and later appointments are still processed.
         */
        private void bindTopics(TeacherScheduleElem item) {
            List<OneTopic> objects = new ArrayList<>();
            List<OneAppointment> appointments = item.getAppointments();

            for (OneAppointment appointment : appointments) {
                try {
                    List<OneTopic> topics = appointment.getTopics();
                    for (OneTopic topic : topics) {

                        boolean isAlreadyAdded = false;
                        int topicId = topic.getId();
                        for (OneTopic obj : objects) {
                            if (obj.getId() == topicId) {
                                isAlreadyAdded = true;
                                break;
                            }
                        }

                        if (!isAlreadyAdded) {
                            objects.add(topic);
                        }
                    }
                } catch (Exception ex) {
                    LOG.error("", ex);
                }
            }

            // A new adapter is attached on every bind. An empty merged list shows the placeholder
            // row, and tapping any topic reports the whole schedule element.
            TeacherScheduleDayTopicsAdapter adapter = new TeacherScheduleDayTopicsAdapter(objects, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);

            mTopicList.setLayoutManager(layoutManager);
            mTopicList.setAdapter(adapter);
        }

        /**
         * Builds the theme text. It starts with an optional prefix, where the first true of
         * canceled, replace or replacement wins, followed by them_text. Then every topic of every
         * appointment is appended as "● title; " without de-duplication, and the class titles are
         * joined by ", ".
         */
        private void bindTopicsString(TeacherScheduleElem item) {
            String classRoomTitle = "";

            List<OneAppointment> appointments = item.getAppointments();

            String title = "";
            boolean isCanceledLesson = item.isCanceled();
            boolean isReplace = item.getReplace();
            boolean isReplacement = item.getReplacement();

            if (isCanceledLesson) {
                title = itemView.getResources().getString(R.string.lesson_was_cancel);
            } else if (isReplace) {
                title = itemView.getResources().getString(R.string.you_replace);
            } else if (isReplacement) {
                title = itemView.getResources().getString(R.string.your_replace);
            }

            title = title + itemView.getResources().getString(R.string.them_text);

            for (int i = 0; i < appointments.size(); i++) {

                OneAppointment appointment = appointments.get(i);
                classRoomTitle += appointment.getClassTitle() + ", ";

                List<OneTopic> topics = appointment.getTopics();

                for (int j = 0; j < topics.size(); j++) {

                    OneTopic topic = topics.get(j);

                    // A newline is added only when the text does not already end with one, so a
                    // resource string that ends in a newline does not produce a blank line before
                    // the first bullet.
                    String separator = title.charAt(title.length() - 1) != '\n' ? "\n" : "";
                    title += separator + "● " + topic.getTitle() + "; ";
                }
            }

            // Cuts the last two characters, which after at least one topic are the trailing "; ".
            // For example, "…\n● Fractions; " becomes "…\n● Fractions".
            if (title.length() > 2) {
                title = title.substring(0, title.length() - 2);
            }

            if (classRoomTitle.length() > 2) {
                // Removes the trailing ", ", e.g. "5A, 5B, " becomes "5A, 5B". An empty
                // appointment list leaves the string empty.
                classRoomTitle = classRoomTitle.substring(0, classRoomTitle.length() - 2);
            }

            mLessonTheme.setText(title);
            mLessonGroups.setText(classRoomTitle);
        }

        /**
         * Replacement or canceled rows are dimmed to 0.6. The chip shows replacement_text for
         * replace or replacement and gets the green background only for replace; canceled rows
         * show cancel_lesson_text, and any other row hides the chip.
         */
        private void bindReplacement(TeacherScheduleElem item) {
            if (item.getReplacement() || item.isCanceled()) {
                mMainContainer.setAlpha(0.6f);
            } else {
                mMainContainer.setAlpha(1.0f);
            }

            // Holders are recycled, so the chip is made visible again before deciding whether this
            // row needs it.
            mReplaceIndicator.setVisibility(View.VISIBLE);

            if (item.getReplacement() || item.getReplace()) {
                mReplaceIndicator.setText(R.string.replacement_text);
                if (item.getReplace()) {
                    mReplaceIndicator.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.chip_green_white_style_light));
                }
            } else if (item.isCanceled()) {
                mReplaceIndicator.setText(R.string.cancel_lesson_text);
            } else {
                mReplaceIndicator.setVisibility(View.GONE);
            }
        }

        private void bindLessonState(TeacherScheduleElem item) {
            int lessonTimeState = item.getStateTimeLesson();
            LOG.info("lessonTimeState:: " + lessonTimeState);

            // -1: lesson is over, 1: lesson is upcoming, otherwise: lesson is in progress
            if (lessonTimeState == -1) {
                mStatusIcon.setImageResource(R.drawable.ic_lesson_state_past_light);
            } else if (lessonTimeState == 1) {
                // A resource id of 0 clears the icon, so upcoming lessons show no state image.
                mStatusIcon.setImageResource(0);
            } else {
                mStatusIcon.setImageResource(R.drawable.ic_lesson_state_now_light);
            }

            // Both bind paths call bindReplacement afterwards, which sets 0.6 for the same
            // condition, so this 0.7 does not outlast bind.
            if (item.getReplacement() || item.isCanceled()) {
                mMainContainer.setAlpha(0.7f);
            } else {
                mMainContainer.setAlpha(1.0f);
            }

            mMainContainer.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.ripple_button_trans));

            // This listener is set whatever the canceled flag, and it replaces any listener set on
            // the container before.
            mMainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            appointmentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            checkLessonStreamStatus(item);
        }

        /**
         * Reads the first appointment's meeting status. Created gives an orange "not started"
         * chip, Started a green "running" chip and Stopped a gray "done" chip; any other value
         * hides the stream line and keeps the green background with "not started" text. A null
         * status makes the enum switch throw, and an empty appointment list throws too; both are
         * logged, and the views keep their previous state.
         */
        protected void checkLessonStreamStatus(TeacherScheduleElem item) {
            try {
                List<OneAppointment> appointmentList = item.getAppointments();
                OneAppointment appointment = appointmentList.get(0);

                MeetingStatus status = appointment.getMeetingStatus();
                // The green default only takes effect in the default branch, since each named case
                // sets its own drawable.
                int dwResId = R.drawable.chip_green_dark;
                int statusResId;
                mLessonStreamLine.setVisibility(View.VISIBLE);

                switch (status) {
                    case Created:
                        dwResId = R.drawable.chip_orange_dark;
                        statusResId = R.string.stream_is_non_start_status;
                        break;
                    case Started:
                        dwResId = R.drawable.chip_green_dark;
                        statusResId = R.string.stream_is_run_status;
                        break;
                    case Stopped:
                        dwResId = R.drawable.chip_green_gray;
                        statusResId = R.string.stream_is_done_status;
                        break;
                    default:
                        statusResId = R.string.stream_is_non_start_status;
                        mLessonStreamLine.setVisibility(View.GONE);
                }

                mLessonStreamStatus.setBackgroundResource(dwResId);
                mLessonStreamStatus.setText(statusResId);
            } catch (Exception ex) {
                LOG.error("", ex);
            }
        }

        /**
         * Chooses the dark or light "now" icon from Application.isDarkMode, unlike
         * bindLessonState, which always uses the light variant.
         */
        protected void setIsNowLessonImage(AppCompatImageView mStatusIcon) {
            Application application = Application.getInstance();

            boolean isDarkTheme = application.isDarkMode();
            if (isDarkTheme) {
                mStatusIcon.setImageResource(R.drawable.ic_lesson_state_now_dark);
            } else {
                mStatusIcon.setImageResource(R.drawable.ic_lesson_state_now_light);
            }
        }

        /**
         * Chooses the dark or light "past" icon the same way, from the application's dark-mode
         * flag.
         */
        protected void setIsDoneLessonImage(AppCompatImageView mStatusIcon) {
            Application application = Application.getInstance();

            boolean isDarkTheme = application.isDarkMode();
            if (isDarkTheme) {
                mStatusIcon.setImageResource(R.drawable.ic_lesson_state_past_dark);
            } else {
                mStatusIcon.setImageResource(R.drawable.ic_lesson_state_past_light);
            }
        }
    }

    /**
     * Replaces the whole of bind without calling super.bind, so the lesson number, topic list,
     * theme text and delayed multi-profile text are never set for GPD rows.
     */
    public class GpdViewHolder extends ViewHolder {
        protected TextView mTopicDescription;

        GpdViewHolder(View view) {
            super(view);

            mTopicDescription = view.findViewById(R.id.topicDescription);
        }

        @Override
        public void bind(TeacherScheduleElem item, boolean isLastInScheduleView) {
            mMainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            appointmentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            super.bindTimeLine(isLastInScheduleView);

            mLessonStart.setText(item.getStartTime());
            mLessonEnd.setText(item.getEndTime());

            try {
                // Only elements that are GpdTeacherScheduleElem reach this holder through view
                // type 10, so the cast holds. Any exception while reading the group title falls
                // back to the plain GPD title and leaves the group text unchanged.
                GpdTeacherScheduleElem gpdItem = (GpdTeacherScheduleElem) item;

                String groupTitle = gpdItem.getGroup().getTitle();
                mLessonName.setText(itemView.getResources().getString(R.string.gpd_title) + " " + groupTitle);
                mLessonGroups.setText(groupTitle);
            } catch (Exception ex) {
                LOG.error("", ex);
                mLessonName.setText(itemView.getResources().getString(R.string.gpd_title));
            }

            mLessonRoom.setText(item.getClassRoom());

            String topicTitle = ((GpdTeacherScheduleElem) item).getEducationalActivities();

            // An empty description, or one containing "null", is not shown, and mTopicDescription
            // then keeps whatever text it already had.
            if (!topicTitle.isEmpty() && !topicTitle.contains("null")) {
                mTopicDescription.setText(topicTitle);
            }

            // These run after the GPD fields are filled, so they set the state icon, click
            // listeners, stream chip and dimming in the same way as for regular lessons.
            super.bindLessonState(item);
            super.bindReplacement(item);

            mMainContainer.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.ripple_button_trans));
        }
    }
}
