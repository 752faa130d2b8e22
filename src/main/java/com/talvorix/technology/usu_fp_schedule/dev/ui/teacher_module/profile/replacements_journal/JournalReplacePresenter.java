/*
 * Loads a teacher's replacement journal and turns it into per-day lists for the activity.
 * viewCreated first fetches the school's academic semesters and picks the current period. It then
 * requests appointments with replacements for that period, and the reply arrives in
 * onAppointmentsGetted. parseJson groups the reply's items by their Date string, keeps only items
 * that have a replacement id or a replace id, and merges items with the same lesson number and
 * subject into one element. The activity then gets either a ReplaceDateAdapter over that map or
 * its default view. Tapping a row stores the element, and onChooseAppointment later saves it on
 * the teacher profile and opens the lesson details screen.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal;

import android.content.Intent;
import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetAcademicYearSemestersHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.AppointmentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers.GetAppointmentsWithReplacesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.InitTeacherProfileApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal.adapters.ReplaceDateAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.LessonDetailsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JournalReplacePresenter implements GetAppointmentsWithReplacesHandler.Listener {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected JournalReplaceActivity mActivity;

    protected AppointmentApiHelper appointmentApiHelper = new AppointmentApiHelper();

    protected InitTeacherProfileApiHelper apiHelper = new InitTeacherProfileApiHelper();

    /**
     * Read from the repo singleton once, when the presenter is built. viewCreated uses its school
     * id and schedule URL, and onChooseAppointment writes the chosen element back onto this same
     * object.
     */
    protected TeacherProfile mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();

    protected TeacherScheduleElem mTeacherScheduleElem;
    /**
     * Maps each raw Date string from the response to the elements built for that day. parseJson
     * rebuilds it on every call, and it can hold days whose list stayed empty because none of
     * their items took part in a replacement.
     */
    protected Map<String, List<TeacherScheduleElem>> mAppointmentsList;
    /**
     * Stays true when no day in mAppointmentsList has an element, so onAppointmentsGetted shows
     * the default view instead of the list.
     */
    protected boolean isDefault;

    public JournalReplacePresenter(JournalReplaceActivity activity) {
        this.mActivity = activity;
    }

    public void viewCreated() {
        String mainUrl = URLSingleDb.getMainUrl();
        // With school id 12 this gives "<main url>/v1/12/AcademicSemester".
        String getSemesterYearUrl = String.format("%s/v1/%d/AcademicSemester",
                mainUrl, mTeacherProfile.getSchoolId());
        apiHelper.getAcademicYearSemesters(getSemesterYearUrl, new GetAcademicYearSemestersHandler.Listener() {
            @Override
            public void onReceiveAcademicYearParamsSuccess(List<OneAcademicPeriod> periods) {
                LOG.info("");

                // Any exception here, including a failure to pick a current period from the list,
                // is logged; the progress bar is then hidden and the error view is shown.
                try {
                    OneAcademicPeriod currentAcademicPeriod = DateTimeUtil.getCurrentAcademicPeriods(periods);

                    String start = currentAcademicPeriod.getStart();
                    String end = currentAcademicPeriod.getEnd();

                    String absencesUrl = mTeacherProfile.getTeachersSchedulersUrl();
                    // The current period's start and end bound the request, and the result comes
                    // back through this presenter's listener methods.
                    appointmentApiHelper.getAppointmentsWithReplaces(
                            absencesUrl, start, end, JournalReplacePresenter.this
                    );
                } catch (Exception e) {
                    LOG.error("", e);
                    mActivity.hideProgressBar();
                    mActivity.showConnectErrorView();
                }
            }

            @Override
            public void onReceiveAcademicYearParamsFail() {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }


    /**
     * Requests the academic year with an auth token and hands its first start and last end to the
     * callback. The callback runs only on a 200 response whose body parses.
     */
    protected void getAccademicYear(AccademicYearCallBack callBack) {
        String academicYearURL = mTeacherProfile.getAcademicYearUrl();

        System.out.println("academicYearURL --> " + academicYearURL);

        RetrofitBuilder
                .createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultGetRequestWithAuth(academicYearURL).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any other status code is dropped without calling the callback or showing an
                // error.
                if (response.code() == 200) {

                    String jsonString = null;
                    try {
                        jsonString = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONArray jsonArray = jsonObject.getJSONArray("Items");
                        // With three entries in Items, the start comes from index 0 and the end
                        // from index 2. An empty array makes getJSONObject(0) throw a
                        // JSONException, which is caught, so the callback is not called.
                        String startOfYear = jsonArray.getJSONObject(0).getString("Start");
                        String endOfYear = jsonArray.getJSONObject(jsonArray.length() - 1).getString("End");
                        System.out.println("academicYearURL jsonObject ---> " + jsonArray);
                        callBack.accademicYear(startOfYear, endOfYear);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        System.out.println("academicYearURL error ----> "+e.getLocalizedMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                mActivity.showConnectErrorView();
            }
        });
    }

    /**
     * mTeacherScheduleElem is set only by clickedOnReplace, so calling this first stores null on
     * the profile.
     */
    public void onChooseAppointment() {
        //Save this elem in Repo for details for replacements
        mTeacherProfile.setTeacherScheduleElem(mTeacherScheduleElem);
        //Start activity
        Intent intent = new Intent(mActivity, LessonDetailsActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Remembers the tapped element so that a later onChooseAppointment can pass it on, then asks
     * the activity to show its confirmation alert.
     */
    public void clickedOnReplace(TeacherScheduleElem teacherScheduleElem) {
        this.mTeacherScheduleElem = teacherScheduleElem;
        mActivity.showAlertSubmitReplace();
    }

    @Override
    public void onAppointmentsGettedFail() {
    }

    public interface AccademicYearCallBack {
        void accademicYear(String start, String end);
    }

    @Override
    public void onAppointmentsGetted(JSONObject jsonObject) {
        // The progress bar is hidden before parsing, so it is gone whether the list or the default
        // view follows.
        mActivity.hideProgressBar();

        // Reset before every parse; parseJson clears it only when it finds a non-empty day.
        isDefault = true;

        parseJson(jsonObject);

        Log.e(getClass().getName(), "isDefault " + isDefault);

        if (!isDefault)
            mActivity.setReplacesAdapter(new ReplaceDateAdapter(mActivity, this, mAppointmentsList));
        else
            mActivity.showDefault();
    }

    /**
     * Builds mAppointmentsList from the response's Items array. If Items is missing, the outer
     * catch leaves the map empty and isDefault stays true.
     */
    protected void parseJson(JSONObject jsonObject) {
        DateClass dateClass;
        mAppointmentsList = new HashMap<>();

        try {
            JSONArray items = jsonObject.getJSONArray("Items");
            int size = items.length();
            // An item that fails to parse ends the whole loop here. Days and elements built before
            // it are kept, and later items are skipped.
            try {
                for (int i = 0; i < size; i++) {
                    JSONObject item = items.getJSONObject(i);
                    String date = item.getString("Date");
                    dateClass = new DateClass(date);
                    List<TeacherScheduleElem> appointments;

                    // Grouping uses the raw Date string, so two spellings of the same day become
                    // two keys. A key is added even if none of that day's items passes the filter
                    // below.
                    if (!mAppointmentsList.containsKey(date)) {
                        mAppointmentsList.put(date, (appointments = new ArrayList<>()));
                    } else appointments = mAppointmentsList.get(date);

                    // A missing or non-numeric id becomes -1. Any id of 0 or more counts,
                    // including 0.
                    boolean inReplacement = (item.optInt("ReplacementId", -1) >= 0);
                    boolean replace = (item.optInt("ReplaceId", -1) >= 0);

                    // only items that take part in a replacement are listed
                    if (inReplacement || replace) {
                        // An item whose lesson number and subject match an existing element that
                        // day is folded into that element. Otherwise a new element is built from
                        // it.
                        if (!tryGrouping(item, appointments)) {
                            TeacherScheduleElem teacherScheduleElem = new TeacherScheduleElem.Builder(
                                    items.getJSONObject(i), dateClass).create();
                            teacherScheduleElem.setDateClass(dateClass);
                            appointments.add(
                                    teacherScheduleElem
                            );
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isDefault is cleared at the first day with at least one element; days with null or empty
        // lists do not count.
        for (String key : new ArrayList<>(mAppointmentsList.keySet())) {
            List<TeacherScheduleElem> it = mAppointmentsList.get(key);
            if (it != null && it.size() != 0) {
                isDefault = false;
                break;
            }
        }
    }

    /**
     * Adds the item to the first element in the list with the same lesson number and subject, and
     * returns false when none matches. Example: lesson 3 "Math" for two classes gives one element
     * holding two appointments. A missing LessonNumber counts as 0. A missing Subject, or a
     * failure building the appointment, is caught and reported as no match, so the caller builds a
     * separate element.
     */
    protected boolean tryGrouping(JSONObject item, List<TeacherScheduleElem> to) {
        try {
            int lessonNumber = item.optInt("LessonNumber", 0);
            String title = item.getString("Subject");
            for (int i = 0; i < to.size(); i++) {
                TeacherScheduleElem scheduleElem = to.get(i);
                if (scheduleElem.getNumber() == lessonNumber && scheduleElem.getTitle().equals(title)) {
                    OneAppointment oneAppointment = new OneAppointment.Builder(item).create();
                    to.get(i).addAppointment(oneAppointment);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
