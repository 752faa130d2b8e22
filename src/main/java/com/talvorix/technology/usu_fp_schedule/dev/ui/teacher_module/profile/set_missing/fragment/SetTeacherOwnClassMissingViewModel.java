/*
 * Backs a teacher's screen that lists one child's appointments for a single day and lets the
 * teacher mark or clear a missing type on one appointment or on all of them. The constructor takes
 * the teacher profile, the selected child and that child's date from UserDataRepo, then loads the
 * day's appointments. Each loaded appointment is linked to the child's stored missing record,
 * sorted by number and published through LiveData. Clicks first ask the server whether a rate
 * already exists, then either raise a warning event or offer the allowed missing types. The chosen
 * type is sent per appointment, and the local missing list and the links stay in step with each
 * server reply.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.ChildAppointmentsMissingHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetSubjectRatesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.SubjectRateApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.adapter.ChildSubjectsMissingAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.events.ChangeDataEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetTeacherOwnClassMissingViewModel extends ViewModel implements ChildAppointmentsMissingHelper.IChildGetMissingListener, ChildAppointmentsMissingHelper.IChildPrimaryMissingListener, ChildSubjectsMissingAdapter.IItemListener {
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Sentinel option appended to the choices when a missing can be cleared; its id of
     * Integer.MAX_VALUE is how onSelectMissingType tells "remove" apart from a real missing type.
     */
    protected OneRate removeRate = generateRemoveRate();
    /**
     * Plain backing list that is edited in place and republished into appointmentMissings after
     * each completed server change.
     */
    protected List<OneAppointmentMissing> appointmentMissingsList = new ArrayList<>();
    /**
     * Missing records known for the child, seeded from the child object; entries are added,
     * updated or removed in place without a new setValue.
     */
    protected MutableLiveData<List<OneRateMissing>> rateMissings = new MutableLiveData<>();
    protected MutableLiveData<List<OneAppointmentMissing>> appointmentMissings = new MutableLiveData<>();
    protected MutableLiveData<String> fullChildName = new MutableLiveData<>();
    protected MutableLiveData<Boolean> defaultViewVisibility = new MutableLiveData<>();
    protected MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    /**
     * SingleLiveEvent fields carry one-shot signals (show choices, show warnings) rather than
     * lasting state.
     */
    protected MutableLiveData<Event<ChangeDataEvent>> changeOneItemEvent = new SingleLiveEvent<>();
    protected MutableLiveData<Event<ChangeDataEvent>> changeAllItemsEvent = new SingleLiveEvent<>();
    protected MutableLiveData<Event<OneAppointmentMissing>> showHasRateDialogEvent = new SingleLiveEvent<>();
    protected MutableLiveData<Event<Object>> showHasRatesDialogEvent = new SingleLiveEvent<>();

    protected ChildAppointmentsMissingHelper apiHelper = new ChildAppointmentsMissingHelper();
    protected RateApiHelper rateApiHelper = new RateApiHelper();
    protected TeacherProfile mTeacherProfile;
    protected OneChild mChild;
    protected DateClass mDateClass;
    /**
     * Missing types the teacher may assign, taken from the profile; filtrateRates copies from it,
     * so it is never changed here.
     */
    protected List<OneRate> mRatesCanSet;

    public MutableLiveData<Event<ChangeDataEvent>> getChangeOneItemEvent() {
        return changeOneItemEvent;
    }

    public MutableLiveData<Event<ChangeDataEvent>> getChangeAllItemsEvent() {
        return changeAllItemsEvent;
    }

    public MutableLiveData<ViewStatus> getViewStatus() {
        return viewStatus;
    }

    public MutableLiveData<Boolean> getDefaultViewVisibility() {
        return defaultViewVisibility;
    }

    public MutableLiveData<List<OneAppointmentMissing>> getAppointmentMissings() {
        return appointmentMissings;
    }

    public MutableLiveData<List<OneRateMissing>> getRateMissings() {
        return rateMissings;
    }

    public MutableLiveData<String> getFullChildName() {
        return fullChildName;
    }

    public SetTeacherOwnClassMissingViewModel() {
        // The profile and its selected child must already be set in UserDataRepo, since each
        // following line dereferences them.
        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        mChild = mTeacherProfile.getOwnClassSelectedChild();
        mDateClass = mChild.getDateClass();
        rateMissings.setValue(mChild.getMissings());
        mRatesCanSet = mTeacherProfile.getRatesMissing();
        if(appointmentMissings.getValue() == null)
            loadData();
    }

    /**
     * Publishes the child's name, then asks the helper for the day's appointments with this object
     * as the listener, so results come back through the callbacks below.
     */
    public void loadData() {
        fullChildName.setValue(mChild.getFullName());
        String url = URLSingleDb.getMainUrl() + "/v1/" + mTeacherProfile.getSchoolId() + "/SchoolBoy/" + mChild.getId() + "/Appointment";
        // The stored month gets 1 added and nothing is zero-padded, so year Y, month 8, day 5
        // gives "Y-9-5".
        String date = mDateClass.getYear() + "-" + (mDateClass.getMonth() + 1) + "-" + mDateClass.getDay();
        apiHelper.getMissings(url, date, this);
    }

    @Override
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable t) {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    @Override
    public void onReceiveMissingSuccess(List<OneAppointmentMissing> missings) {
        // Links are only rebuilt when missing records exist; otherwise the appointments keep
        // whatever link they arrived with.
        if(rateMissings.getValue() != null)
            for(OneAppointmentMissing aMissing : missings) {
                // Clears any old link first so an appointment with no matching record ends up with
                // null.
                aMissing.setOneRateMissing(null);
                for(OneRateMissing arm : rateMissings.getValue()) {
                    // A record matches on the appointment's own id or its replacement id, and the
                    // first match wins; an appointment with id 7 and replace id 12 picks up a
                    // record whose appointment id is 12.
                    if(arm.getReaAppointmentId() == aMissing.getId() || arm.getReaAppointmentId() == aMissing.getReplaceId()) {
                        aMissing.setOneRateMissing(arm);
                        break;
                    }
                }
            }

        // Orders by number ascending; Collections.sort is stable, so appointments with equal
        // numbers keep the server order.
        Collections.sort(missings, new Comparator<OneAppointmentMissing>() {
            @Override
            public int compare(OneAppointmentMissing t0, OneAppointmentMissing t1) {
                if (t0.getNumber() < t1.getNumber())
                    return -1;
                else if (t0.getNumber() > t1.getNumber())
                    return 1;
                else
                    return 0;
            }
        });
        appointmentMissingsList = missings;
        // Sends a follow-up request for each appointment; the list is only published from
        // onPrimaryMissingSuccess.
        for(OneAppointmentMissing appointmentMissing: missings) {
            apiHelper.getMissings(appointmentMissing,this);
        }
    }

    /**
     * Hides the default view and publishes the shared list; it runs once for each follow-up
     * request that succeeds.
     */
    @Override
    public void onPrimaryMissingSuccess() {
        defaultViewVisibility.setValue(false);
        appointmentMissings.setValue(appointmentMissingsList);
    }

    @Override
    public void onReceiveMissingFail() {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    @Override
    public void onPrimaryMissingFail() {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    /**
     * Checks the appointment's column for an existing rate before offering choices, so a missing
     * is not set over a rate without warning.
     */
    @Override
    public void onItemClick(OneAppointmentMissing item) {
        LOG.info("");

        String url = URLSingleDb.getMainUrl() + String.format("/v1/%d/Column/%d/Rate",
                mTeacherProfile.getSchoolId(), item.getColumnId());
        RetrofitModule retrofitModule = new RetrofitModule();
        Call<ResponseBody> call = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).defaultGetRequest(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        String body = response.body().string();
                        String bodyString = new StringBuffer(body).toString();
                        JSONObject rootObj = new JSONObject(bodyString);
                        JSONArray rateArr = rootObj.getJSONArray("Items");
                        // Each entry is parsed on its own, so a malformed entry is logged and
                        // skipped instead of ending the whole check.
                        for (int i = 0, len = rateArr.length(); i < len; i++) {
                            try {
                                JSONObject rateObj = rateArr.getJSONObject(i);
                                // An entry counts only with a non-null, non-zero RateValueId
                                // belonging to this child; a missing SchoolboyId defaults to -1
                                // and so does not match.
                                if (rateObj.has("RateValueId") && !rateObj.isNull("RateValueId") &&
                                        rateObj.getInt("RateValueId") != 0 && rateObj.optInt("SchoolboyId", -1) == mChild.getId()) {
                                    // the child already has a rate in this column, alert user
                                    showHasRateDialogEvent.setValue(new Event<OneAppointmentMissing>(OneAppointmentMissing.class, item));
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The choices are a fresh copy, so adding the remove option never changes
                        // mRatesCanSet.
                        List<OneRate> rates = filtrateRates(mRatesCanSet);
                        if(item.getOneRateMissing() != null) //remove option if there is missing
                            rates.add(removeRate);
                        // Sends the clicked appointment with its choices; the view is expected to
                        // call onSelectMissingType with the picked id.
                        changeOneItemEvent.setValue(new Event<ChangeDataEvent>(ChangeDataEvent.class, new ChangeDataEvent(item, rates)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //alert no connection
                    CheckOnline.getInstance().showConnectError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //alert no connection
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    /**
     * Title is the decimal text of Integer.MAX_VALUE, i.e. "2147483647", matching the id.
     */
    protected OneRate generateRemoveRate() {
        OneRate removeRate = new OneRate();
        removeRate.setId(Integer.MAX_VALUE);
        removeRate.setTitle(Integer.MAX_VALUE+"");
        return removeRate;
    }

    /**
     * Returns a new list without entries whose id is 1; ratesCanSet must be non-null or the loop
     * throws.
     */
    protected List<OneRate> filtrateRates(List<OneRate> ratesCanSet) {
        List<OneRate> rates = new ArrayList<>();
        for(OneRate rate : ratesCanSet) {
            if(rate.getId() != 1)
                rates.add(rate);
        }
        return rates;
    }

    @Override
    public void onItemLongClick(OneAppointmentMissing item) {
        LOG.info("");
        onItemClick(item);
    }

    /**
     * Sets LOADING at once, then picks the remove path for the sentinel id and the set path for
     * any other value.
     */
    public void onSelectMissingType(OneAppointmentMissing item, int missingType) {
        LOG.info(missingType+"");
        viewStatus.setValue(ViewStatus.LOADING);
        if(missingType == removeRate.getId()) {
            removeMissing(item);
        } else {
            setMissing(item, missingType);
        }
    }

    /**
     * The appointment is passed both as the object to update and through its id and column id for
     * the request.
     */
    protected void setMissing(OneAppointmentMissing item, int missingType) {
        LOG.info(missingType+"");
        apiHelper.setMissing(item, missingType, mChild.getId(), item.getId(), item.getColumnId(), new ChildAppointmentsMissingHelper.IChildSetMissingListener() {
            @Override
            public void onLoadingStart() {
                viewStatus.setValue(ViewStatus.LOADING);
            }

            @Override
            public void onConnectionError(Throwable t) {
                viewStatus.setValue(ViewStatus.ERROR);
            }

            @Override
            public void onSetMissingSuccess(JSONObject rateObj, OneAppointmentMissing item) throws Exception {
                // Local bookkeeping errors are only logged, so the status and the list are still
                // published after a successful server call.
                try{
                    SetTeacherOwnClassMissingViewModel.this.onSetMissingSuccess(rateObj, item);
                }catch (Exception e) {
                    LOG.error("", e);
                }
                viewStatus.setValue(ViewStatus.SUCCESS);
                appointmentMissings.setValue(appointmentMissingsList);
            }

            @Override
            public void onSetMissingFail() {
                viewStatus.setValue(ViewStatus.ERROR);
            }
        });
    }

    /**
     * Uses the same day as both start and end, so only that day's rates are fetched.
     */
    public void onChangeAllBtnClicked() {
        LOG.info("");
        String date = mDateClass.getYear() + "-" + (mDateClass.getMonth() + 1) + "-" + mDateClass.getDay();
        String url = URLSingleDb.getMainUrl() + String.format("/v1/%d/SchoolBoy/%d/Rate?start=%s&end=%s",
                mTeacherProfile.getSchoolId(), mChild.getId(), date, date);
        rateApiHelper.loadRatesByDate(url, new GetSubjectRatesHandler.Listener() {
            @Override
            public void onLoadingStart() {
                viewStatus.setValue(ViewStatus.LOADING);
            }

            @Override
            public void onLoadingStop() {
                viewStatus.setValue(ViewStatus.SUCCESS);
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
                viewStatus.setValue(ViewStatus.ERROR);
            }

            @Override
            public void onReceiveSubjectRatesSuccess(List<SubjectRateApiModel> subjectRates) {
                LOG.info("");
                // With no rates that day the bulk choices open directly; otherwise one matching
                // appointment is enough to raise the warning and stop.
                if(subjectRates.isEmpty()) {
                    // no rates set for this date, change all without alert
                    changeAllItems();
                } else {
                    // alert if any appointment already has a rate
                    for(OneAppointmentMissing missing : appointmentMissings.getValue()) {
                        for(SubjectRateApiModel srm : subjectRates) {
                            // Matches a rate to an appointment only by its real appointment id
                            // against the appointment's own id, not its replacement id.
                            if(srm.getRealAppointmentId() == missing.getId()) {
                                showHasRatesDialogEvent.setValue(new Event<Object>(Object.class, new Object()));
                                return;
                            }
                        }
                    }
                    changeAllItems();
                }
            }

            @Override
            public void onReceiveSubjectRatesFailure() {
                // A failed rate lookup is only logged; neither the choices nor the warning are
                // shown.
                LOG.error("");
            }

            // Builds the bulk choices; the remove option appears if at least one appointment has a
            // missing, and a null item in ChangeDataEvent marks the change as applying to all.
            void changeAllItems() {
                List<OneRate> rates = filtrateRates(mRatesCanSet);
                if(appointmentMissings.getValue() == null) {
                    return;
                }
                for(OneAppointmentMissing missing : appointmentMissings.getValue()) {
                    if(missing.getOneRateMissing() != null) {// at least 1 we found, add
                        rates.add(removeRate);
                        break;
                    }
                }
                getChangeAllItemsEvent().setValue(new Event<ChangeDataEvent>(ChangeDataEvent.class,
                        new ChangeDataEvent(null, rates)));
            }
        });
    }

    /**
     * Bulk version: one request per affected appointment, with the list published once after the
     * last success.
     */
    public void onSelectMissingType(int missingType) {
        LOG.info(missingType+"");
        viewStatus.setValue(ViewStatus.LOADING);

        // A one-element array serves as a counter the anonymous listeners can change, since
        // captured locals must be final.
        final int[] countWaiting = {0};
        for(OneAppointmentMissing missing : appointmentMissings.getValue()) {
            if(missingType == removeRate.getId()) { // remove
                // Removal skips appointments with nothing to clear, so only linked ones are
                // counted and sent.
                if(missing.getOneRateMissing() == null)
                    continue;
                ++countWaiting[0];
                ChildAppointmentsMissingHelper.IChildRemoveMissingListener listener = new ChildAppointmentsMissingHelper.IChildRemoveMissingListener() {
                    @Override
                    public void onConnectionError(Throwable t) {
                        viewStatus.setValue(ViewStatus.ERROR);
                    }

                    @Override
                    public void onRemoveMissingSuccess(OneAppointmentMissing item) {
                        SetTeacherOwnClassMissingViewModel.this.onRemoveMissingSuccess(item);
                        // Failures set ERROR without decrementing, so the final SUCCESS and
                        // publish happen only when every request succeeded; for three appointments
                        // the third success brings the count from 1 to 0.
                        --countWaiting[0];
                        if(countWaiting[0] == 0) {
                            viewStatus.setValue(ViewStatus.SUCCESS);
                            appointmentMissings.setValue(appointmentMissingsList);
                        }
                    }

                    @Override
                    public void onRemoveMissingFail() {
                        viewStatus.setValue(ViewStatus.ERROR);
                    }
                };
                apiHelper.removeMissing(missing, mChild.getId(), missing.getId(), missing.getColumnId(), listener);
            } else {
                // Setting a type is sent for every appointment, whether or not it already has a
                // missing.
                ++countWaiting[0];
                ChildAppointmentsMissingHelper.IChildSetMissingListener listener = new ChildAppointmentsMissingHelper.IChildSetMissingListener() {
                    @Override
                    public void onConnectionError(Throwable t) {
                        viewStatus.setValue(ViewStatus.ERROR);
                    }

                    @Override
                    public void onSetMissingSuccess(JSONObject rateObj, OneAppointmentMissing item) throws Exception {
                        try{
                            SetTeacherOwnClassMissingViewModel.this.onSetMissingSuccess(rateObj, item);
                        } catch (Exception e) {
                            LOG.error("", e);
                        }
                        --countWaiting[0];
                        if(countWaiting[0] == 0) {
                            viewStatus.setValue(ViewStatus.SUCCESS);
                            appointmentMissings.setValue(appointmentMissingsList);
                        }
                    }

                    @Override
                    public void onSetMissingFail() {
                        viewStatus.setValue(ViewStatus.ERROR);
                    }
                };
                apiHelper.setMissing(missing, missingType, mChild.getId(), missing.getId(), missing.getColumnId(), listener);
            }
        }
    }

    public void onSetMissingSuccess(JSONObject rateObj, OneAppointmentMissing item) throws Exception{
        // throws if the response has no appointment id
        rateObj.getInt("AppointmentId");
        // Throws JSONException when MissingTypeId is absent, before the local list is touched.
        int missingType = rateObj.getInt("MissingTypeId");
        OneRateMissing oneRateMissing = new OneRateMissing.Builder(rateObj).create();
        // Starts an empty list when none was loaded, so the first set missing can be stored.
        if(rateMissings.getValue() == null)
            rateMissings.setValue(new ArrayList<OneRateMissing>());
        OneRateMissing storedOneRateMissing = null;
        for(OneRateMissing arm : rateMissings.getValue()) {
            // Records are matched by id; an existing one keeps its identity and only its type
            // changes, so other references to it see the new type.
            if(arm.getId() == oneRateMissing.getId()) { // replace
                storedOneRateMissing = arm;
                storedOneRateMissing.setMissingTypeId(missingType);
                break;
            }
        }
        if(storedOneRateMissing == null) { //there is no rate, add
            rateMissings.getValue().add(oneRateMissing);
        }
        // The appointment is linked to the newly built record even when an older stored one was
        // updated.
        item.setOneRateMissing(oneRateMissing);
    }

    public void onSetMissingFail() {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    /**
     * Clears the missing on one appointment; on success the local record and link go first, then
     * the status and list are published.
     */
    protected void removeMissing(OneAppointmentMissing item) {
        ChildAppointmentsMissingHelper.IChildRemoveMissingListener listener = new ChildAppointmentsMissingHelper.IChildRemoveMissingListener() {
            @Override
            public void onLoadingStart() {
                viewStatus.setValue(ViewStatus.LOADING);
            }

            @Override
            public void onConnectionError(Throwable t) {
                viewStatus.setValue(ViewStatus.ERROR);
            }

            @Override
            public void onRemoveMissingSuccess(OneAppointmentMissing item) {
                SetTeacherOwnClassMissingViewModel.this.onRemoveMissingSuccess(item);
                viewStatus.setValue(ViewStatus.SUCCESS);
                appointmentMissings.setValue(appointmentMissingsList);
            }

            @Override
            public void onRemoveMissingFail() {
                viewStatus.setValue(ViewStatus.ERROR);
            }
        };
        apiHelper.removeMissing(item, mChild.getId(), item.getId(), item.getColumnId(), listener);
    }

    /**
     * Finds the stored record with the same id as the appointment's linked one, skipping null
     * entries, and removes it; rateMissings must hold a list and the appointment must have a link,
     * or this throws.
     */
    public void onRemoveMissingSuccess(OneAppointmentMissing item) {
        OneRateMissing oneRateMissing = null;
        for(OneRateMissing arm : rateMissings.getValue()) {
            if(arm == null)
                continue;
            if(arm.getId() == item.getOneRateMissing().getId()) {
                oneRateMissing = arm;
                break;
            }
        }
        if(oneRateMissing != null) {
            rateMissings.getValue().remove(oneRateMissing);
        }
        // Dropping the link is what lets the next click or bulk action leave out the remove option
        // for this appointment.
        item.setOneRateMissing(null);
    }

    public void onRemoveMissingFail() {
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
