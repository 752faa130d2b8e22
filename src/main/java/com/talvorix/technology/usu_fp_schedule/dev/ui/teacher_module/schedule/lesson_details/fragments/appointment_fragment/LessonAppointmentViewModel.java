/*
 * Drives a teacher's lesson-appointment screen. It takes one appointment and publishes its title,
 * an achievement flag, its topics and its homeworks through LiveData, and it turns button and list
 * clicks into one-off view events. setAppointment has to run first, because nearly every other
 * method reads the appointment field it sets. The homework list merges target and regular
 * homeworks and is published only after each entry's file lookup has finished. Homework saves and
 * deletions update this object's lists and also patch the target homeworks of the matching
 * appointment in the schedule fetched for the homework's target date.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.appointment_fragment;

import android.os.Parcel;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.AppointmentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.HomeworkApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.HomeworkDeleteHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.TeacherScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.adapters.AppointmentHomeworkAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.adapters.AppointmentTopicsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.events.EditTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_creation_dialog.ITopicCreationListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_edit_dialog.ITopicEditListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.repo.HomeworkRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.FilterUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the listener for the fragment, both adapters, the topic dialogs and homework deletion,
 * so every user action on the screen ends up in one of these callbacks.
 */
public class LessonAppointmentViewModel extends ViewModel implements
        ILessonAppointmentFragmentListener, AppointmentTopicsAdapter.Listener, AppointmentHomeworkAdapter.Listener,
        ITopicEditListener, ITopicCreationListener, HomeworkDeleteHandler.Listener {

        Logger LOG = LoggerFactory.getLogger(getClass());

        /**
         * Set only by setAppointment and read by almost every method, so it must be non-null
         * before loadData or any click callback runs.
         */
        protected OneAppointment appointment;
        /**
         * Built by margeOldNewHomeworks and then changed in place by the homework observer and the
         * delete callback. The homeworks LiveData is always given this same list instance.
         */
        protected List<OneHomework> homeworkList;
        protected AppointmentApiHelper apiHelper = new AppointmentApiHelper();

        protected HomeworkApiHelper homeworkApiHelper = new HomeworkApiHelper();

        public MutableLiveData<String> title = new MutableLiveData<>();
        public MutableLiveData<Boolean> achievement = new MutableLiveData<>();
        public MutableLiveData<List<OneTopic>> topics = new MutableLiveData<>();
        public MutableLiveData<List<OneHomework>> homeworks = new MutableLiveData<>();
        public MutableLiveData<Event<OneAppointment>> showSetRateViewEvent = new SingleLiveEvent<>();
        public MutableLiveData<Event<Object>> showSetAchievementViewEvent = new SingleLiveEvent<>();
        public MutableLiveData<Event<Object>> showHomeworkViewEvent = new SingleLiveEvent<>();
        public MutableLiveData<Event<OneHomework>> showDeleteHomeworkPopupEvent = new SingleLiveEvent<>();
        public MutableLiveData<Event<OneAppointment>> showCreateTopicViewEvent = new SingleLiveEvent<>();
        public MutableLiveData<Event<EditTopicEvent>> showEditTopicViewEvent = new SingleLiveEvent<>();
        public MutableLiveData<Event<Object>> deleteHomeworkErrorEvent = new SingleLiveEvent<>();

        /**
         * Read once from the singleton when the view model is built. Later changes to the repo's
         * profile reference are not seen here, though the rate and achievement handlers fetch the
         * profile again.
         */
        protected TeacherProfile mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();

        /**
         * Stores the argument only if some appointment in the profile's schedule has the same id.
         * The passed object is kept, not the profile's one. loadData runs either way, so with no
         * match it works on whatever the field already held. Any exception, such as from a null
         * profile or a null field, is logged and not rethrown.
         */
        @Override
        public void setAppointment(OneAppointment appointment) {
                LOG.info("");
                try {
                        for (OneAppointment elem : mTeacherProfile.getTeacherScheduleElem().getAppointments()) {
                                if (elem.getId() == appointment.getId()) {
                                        this.appointment = appointment;
                                        break;
                                }
                        }

                        loadData();
                } catch (Exception e) {
                        LOG.error("", e);
                }
        }

        /**
         * Publishes the title, the achievement flag, the topics and then the homeworks. Only the
         * homework step is asynchronous, so observers may see the first three values before the
         * homework list arrives.
         */
        public void loadData() {
                LOG.info("");
                setTitle(appointment);
                LOG.info(" appointment.getOnePart().getmCategoryId() ------>>>>> "
                        + appointment.getOnePart().getmCategoryId());
                setAchievementVisibility(appointment);
                topics.setValue(appointment.getTopics());
                margeOldNewHomeworks(appointment);
        }

        /**
         * Builds the title as "class : group". For a multi-profile appointment it builds parallel,
         * the literal " МП : " and the group instead. For example, class "Math" and group "A" give
         * "Math : A", while a multi-profile appointment with parallel 7 gives "7 МП : A".
         */
        protected void setTitle(OneAppointment appointment) {
                LOG.info("");

                String fullTitle = appointment.getClassTitle() + " : " + appointment.getGroupTitle();
                fullTitle = appointment.getIsMultiProfile() ? appointment.getParallel() + " МП : " + appointment.getGroupTitle(): fullTitle;

                title.setValue(fullTitle);
        }

        /**
         * The flag is true for parallels up to and including 4. A parallel of 4 yields true and 5
         * yields false.
         */
        protected void setAchievementVisibility(OneAppointment appointment) {
                LOG.info("");
                int currentParallel = appointment.getOnePart().getmParallel();
                achievement.setValue(currentParallel <= 4);
        }

        /**
         * Target homeworks come first in the merged list, then regular ones. A fresh list is
         * created on each call, so earlier file results are not reused.
         */
        protected void margeOldNewHomeworks(OneAppointment appointment) {
                LOG.info("");
                homeworkList = new ArrayList<>();
                homeworkList.addAll(appointment.getTargetHomeworks());
                homeworkList.addAll(appointment.getHomeworks());
                // A one-element array is used so the anonymous callbacks can increment a counter
                // shared with the loop. Each homework adds exactly one to it, either right away or
                // when its file request succeeds or fails.
                final int[] count = {0};

                // The list is published once, when the counter reaches the list size. With three
                // homeworks where only the second has a link, the first and third bring the count
                // to 2 immediately and the file callback brings it to 3 and publishes. With an
                // empty list nothing is published and homeworks keeps its previous value.
                for (final OneHomework homework: homeworkList) {
                        if ((homework.getSelfLink() != null) && (!homework.getSelfLink().isEmpty())) {
                                // The embed parameter is appended to the homework's own link, so
                                // the response includes the file records.
                                String url = homework.getSelfLink() + "?embed=File";
                                Log.d("6 embed", url);

                                homeworkApiHelper.getFiles(url, new HomeworkApiHelper.IGetFilesListener() {
                                        @Override
                                        public void onLoadFilesSuccess(List<OneHomeworkFile> filterList) {

                                                // Keeps only the files that the filter util matches
                                                // against the current teacher's id, which is passed
                                                // as a decimal string.
                                                List<OneHomeworkFile> filtered = FilterUtil.filtratedTeacherHomeworkFiles( filterList, "" + mTeacherProfile.getId());

                                                homework.setFiles(filtered);
                                                // The stored count always matches the filtered list,
                                                // not the unfiltered server result.
                                                homework.setFilesCount(homework.getFiles().size());
                                                if (++count[0] == homeworkList.size()) {
                                                        homeworks.setValue(homeworkList);
                                                }
                                        }

                                        @Override
                                        public void onLoadFilesFail() {
                                                // A failed lookup still counts toward the total, so
                                                // a single failure cannot keep the list from being
                                                // published. That homework just keeps its previous
                                                // files.
                                                if (++count[0] == homeworkList.size()) {
                                                        homeworks.setValue(homeworkList);
                                                }
                                        }
                                });
                        } else {
                                // Homeworks without a link have no files to load and are counted
                                // at once.
                                count[0]++;
                                if (count[0] == homeworkList.size()) {
                                        homeworks.setValue(homeworkList);
                                }
                        }
                }
        }

        /* Interaction callbacks.*/
        @Override
        public void onSetRateBtnClicked() {
                LOG.info("");
                // Records this appointment as the chosen one on the shared teacher profile before
                // the event fires, so whatever reads that profile field afterwards sees this
                // appointment.
                UserDataRepo.getInstance().getTeacherProfile().getTeacherScheduleElem().setChoosedAppointments(appointment);
                showSetRateViewEvent.setValue(new Event<>(OneAppointment.class, appointment));

        }

        @Override
        public void onSetAchievementBtnClicked() {
                LOG.info("");
                // Same shared-profile write as for rating. The event itself carries only a
                // placeholder object.
                UserDataRepo.getInstance().getTeacherProfile().getTeacherScheduleElem().setChoosedAppointments(appointment);
                showSetAchievementViewEvent.setValue(new Event<>(Object.class, new Object()));
        }

        @Override
        public void onAddTopicBtnClick() {
                LOG.info("");
                showCreateTopicViewEvent.setValue(new Event<>(OneAppointment.class, appointment));
        }

        @Override
        public void onRelinkTopicClick(OneTopic topic) {
                LOG.info("");
                // The topic argument is not used. Relinking opens the same creation view as adding
                // a topic, for this appointment.
                showCreateTopicViewEvent.setValue(new Event<>(OneAppointment.class, appointment));
        }

        @Override
        public void onEditTopicClick(OneTopic topic) {
                LOG.info("");
                // Wraps the appointment and the clicked topic together, because the edit view
                // needs both.
                showEditTopicViewEvent.setValue(new Event<>(EditTopicEvent.class, new EditTopicEvent(appointment, topic)));
        }

        @Override
        public void onCreateNewHomeworkBtnClicked() {
                LOG.info("");
                // A draft homework that exists only locally. An id of -1 is what separates it from
                // server homeworks, and it is not in homeworkList yet.
                OneHomework homework = new OneHomework();
                homework.setId(-1);

                homework.setFilesCount(0);
                // The draft is dated to the appointment's start and has an empty target date until
                // the homework view fills one in.
                homework.setDate(appointment.getStartDate());
                homework.setTargetDate("");

                homework.setClassTitle(appointment.getClassTitle());
                homework.setClassId(appointment.getClassId());
                homework.setAppointmentId(appointment.getId());
                // The appointment's group id and title are stored as the homework's part id and
                // part title.
                homework.setPartId(appointment.getGroupId());
                homework.setPartTitle(appointment.getGroupTitle());

                openHomeworkView(homework);
        }

        /**
         * Puts the appointment and homework into the HomeworkRepo singleton and subscribes to its
         * updates before the view event fires, so the opened view can read that data and report
         * back here. Each call adds another observer.
         */
        protected void openHomeworkView(OneHomework homework) {
                LOG.info("");
                HomeworkRepo homeworkRepo = HomeworkRepo.getInstance();
                homeworkRepo.setData(appointment, homework);
                homeworkRepo.subscribeOnUpdate(new Observer<OneHomework>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(OneHomework oneHomework) {
                                LOG.info("");
                                for (OneHomework elem : homeworkList) {
                                        if (oneHomework.getId() == elem.getId()) {
                                                // homework updated
                                                homeworks.setValue(homeworkList);
                                                // Fetches the schedule for the homework's target
                                                // date to find where that homework is shown as a
                                                // target homework.
                                                TeacherScheduleRepository.getInstance().getScheduleForDay(
                                                        oneHomework.getTargetDate(),
                                                        new TeacherScheduleRepository.IScheduleListener() {
                                                                @Override
                                                                public void onReceiveDayScheduleSuccess(String date,
                                                                                                        List<TeacherScheduleElem> scheduleList) {
                                                                        LOG.info(date);
                                                                        for (TeacherScheduleElem day : scheduleList) {
                                                                                for (OneAppointment appointmentFor : day.getAppointments()) {
                                                                                        // The first appointment with the same subject and
                                                                                        // class is searched. If it holds no matching target
                                                                                        // homework, the loops go on to later appointments.
                                                                                        if (appointmentFor.getSubjectId() == appointment.getSubjectId() &&
                                                                                                appointmentFor.getClassId() == appointment.getClassId()) {
                                                                                                OneHomework oneHomeworkInScheduleList = null;
                                                                                                for (OneHomework operation: appointmentFor.getTargetHomeworks()) {
                                                                                                        // Matches against the homework the view was opened
                                                                                                        // with, first by equals and then by id, not against
                                                                                                        // the emitted one.
                                                                                                        if (operation.equals(homework) || operation.getId() == homework.getId()) {
                                                                                                                oneHomeworkInScheduleList = operation;
                                                                                                                break;
                                                                                                        }
                                                                                                }

                                                                                                if (oneHomeworkInScheduleList != null){
                                                                                                        try {
                                                                                                                // A write-then-read round trip through a Parcel
                                                                                                                // makes a separate copy, so marking it as a target
                                                                                                                // does not change the object held in homeworkList.
                                                                                                                // The position must be reset to 0 before reading, or
                                                                                                                // the read would start at the end of the written
                                                                                                                // data.
                                                                                                                Parcel p = Parcel.obtain();
                                                                                                                oneHomework.writeToParcel(p, 0);
                                                                                                                p.setDataPosition(0);
                                                                                                                OneHomework copy = OneHomework.CREATOR.createFromParcel(p);
                                                                                                                copy.setTarget(true);
                                                                                                                // The copy goes into the same slot as the old entry,
                                                                                                                // so the order of the target homeworks is kept.
                                                                                                                int index = appointmentFor.getTargetHomeworks().indexOf(oneHomeworkInScheduleList);
                                                                                                                appointmentFor.getTargetHomeworks().set(index, copy);
                                                                                                        } catch (Exception e) {
                                                                                                                LOG.error("", e);
                                                                                                        }
                                                                                                        // on update
                                                                                                        return;
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }

                                                                @Override
                                                                public void onReceiveDayScheduleFail(String date) {
                                                                        LOG.info(date);
                                                                }
                                                        }
                                                );
                                                return;
                                        }
                                }
                                // homework create
                                homeworkList.add(oneHomework);
                                homeworks.setValue(homeworkList);
                                TeacherScheduleRepository.getInstance().getScheduleForDay(
                                        oneHomework.getTargetDate(),
                                        new TeacherScheduleRepository.IScheduleListener() {
                                                @Override
                                                public void onReceiveDayScheduleSuccess(String date,
                                                                                        List<TeacherScheduleElem> scheduleList) {
                                                        LOG.info(date);
                                                        for (TeacherScheduleElem day : scheduleList) {
                                                                for (OneAppointment appointmentFor : day.getAppointments()) {
                                                                        // The first appointment on the target day with the
                                                                        // same subject and class gets the copy, and the
                                                                        // loops stop there. If none matches, the schedule is
                                                                        // left as it was.
                                                                        if (appointmentFor.getSubjectId() == appointment.getSubjectId() &&
                                                                                appointmentFor.getClassId() == appointment.getClassId()) {
                                                                                try {
                                                                                        Parcel p = Parcel.obtain();
                                                                                        oneHomework.writeToParcel(p, 0);
                                                                                        p.setDataPosition(0);
                                                                                        OneHomework copy = OneHomework.CREATOR.createFromParcel(p);
                                                                                        // As in the update path, only the copy placed in the
                                                                                        // schedule is marked as a target homework.
                                                                                        copy.setTarget(true);
                                                                                        appointmentFor.getTargetHomeworks().add(copy);
                                                                                } catch (Exception e) {
                                                                                        LOG.error("", e);
                                                                                }
                                                                                return;
                                                                        }
                                                                }
                                                        }
                                                }

                                                @Override
                                                public void onReceiveDayScheduleFail(String date) {
                                                        LOG.info(date);
                                                }
                                        }
                                );
                        }

                        @Override
                        public void onError(Throwable e) {
                                LOG.error("", e);
                        }

                        @Override
                        public void onComplete() {
                                LOG.info("");
                        }
                });
                // Fired after the subscription is set up, so any update from the opened view finds
                // an observer waiting.
                showHomeworkViewEvent.setValue(new Event<>(Object.class, new Object()));
        }

        @Override
        public void onHomeworkItemClick(OneHomework homework) {
                LOG.info("");
                openHomeworkView(homework);
        }

        @Override
        public void onDeleteHomeworkItemClick(OneHomework homework) {
                LOG.info("");
                // Only asks the view to confirm. The actual deletion happens in deleteHomeworkItem
                // once the user agrees.
                showDeleteHomeworkPopupEvent.setValue(new Event<>(OneHomework.class, homework));
        }

        public void deleteHomeworkItem(OneHomework homework) {
                LOG.info("");
                // This view model is passed as the listener, so the result arrives in
                // onHomeworkDeletedSuccess or onHomeworkDeletedFail.
                homeworkApiHelper.deleteHomework(homework, this);
        }

        /* Listener callbacks*/
        @Override
        public void onHomeworkDeletedSuccess(OneHomework homework) {
                LOG.info("");
                // Removes the homework from both the appointment's regular homeworks and the
                // merged list; both removals rely on the list's equals-based remove. A target
                // homework is not taken out of the appointment's target list here.
                appointment.getHomeworks().remove(homework);
                homeworkList.remove(homework);
                homeworks.setValue(homeworkList);
                // Looks up the schedule for the deleted homework's target date and removes its
                // entry from the first matching appointment that holds it, by equals or id.
                TeacherScheduleRepository.getInstance().getScheduleForDay(
                        homework.getTargetDate(),
                        new TeacherScheduleRepository.IScheduleListener() {
                                @Override
                                public void onReceiveDayScheduleSuccess(String date,
                                                                        List<TeacherScheduleElem> scheduleList) {
                                        LOG.info(date);
                                        for (TeacherScheduleElem day : scheduleList) {
                                                for (OneAppointment appointmentFor : day.getAppointments()) {
                                                        if (appointmentFor.getSubjectId() == appointment.getSubjectId() &&
                                                                appointmentFor.getClassId() == appointment.getClassId()) {
                                                                OneHomework oneHomeworkInScheduleList = null;
                                                                for (OneHomework operation: appointmentFor.getTargetHomeworks()) {
                                                                        if (operation.equals(homework) || operation.getId() == homework.getId()) {
                                                                                oneHomeworkInScheduleList = operation;
                                                                                break;
                                                                        }
                                                                }

                                                                if (oneHomeworkInScheduleList != null){
                                                                        // The return ends the whole search, so at most one
                                                                        // entry is removed across all days and appointments.
                                                                        appointmentFor.getTargetHomeworks().remove(oneHomeworkInScheduleList);
                                                                        return;
                                                                }
                                                        }
                                                }
                                        }
                                }

                                @Override
                                public void onReceiveDayScheduleFail(String date) {
                                        LOG.info(date);
                                }
                        }
                );

        }

        @Override
        public void onHomeworkDeletedFail() {
                LOG.info("");
                // Carries only a placeholder, so the view can show a generic failure but not its
                // cause.
                deleteHomeworkErrorEvent.setValue(new Event<>(Object.class, new Object()));
        }

        @Override
        public void onTopicUpdate(OneTopic topic) {
                LOG.info("");
                // Copies the number, title and description into each topic with the same id,
                // keeping that object in place. The list is republished once for each match.
                for (OneTopic elem: appointment.getTopics()) {
                        if (elem.getId() == topic.getId()) {
                                elem.setNumber(topic.getNumber());
                                elem.setTitle(topic.getTitle());
                                elem.setDescription(topic.getDescription());
                                topics.setValue(appointment.getTopics());
                        }
                }
        }

        @Override
        public void onChangeTopic(OneTopic topic) {
                LOG.info("");
                // Keeps the new topic at index 0: it is added to an empty list, or it replaces the
                // first topic otherwise. Any later topics are left unchanged.
                if (appointment.getTopics().isEmpty()) {
                        appointment.getTopics().add(topic);
                } else {
                        appointment.getTopics().set(0, topic);
                }

                topics.setValue(appointment.getTopics());
        }
}
