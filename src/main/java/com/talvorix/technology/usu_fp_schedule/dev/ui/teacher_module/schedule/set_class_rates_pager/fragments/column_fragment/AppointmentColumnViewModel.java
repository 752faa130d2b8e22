/*
 * Loads the rates of one column and merges them into the children of the wrapper received through
 * setItem. updateData indexes those children by id in childrenMap, then asks RateApiHelper for the
 * column's rates. It passes itself as the listener for both the loading callbacks, which drive
 * viewStatus, and the result callbacks. On success, each matched child's rate fields are reset and
 * then resolved against the rate and missing-type lists of the teacher profile, and the wrapper's
 * children list is published through columns. Adapter taps arrive here: a set-rate tap either
 * reports a locked column or stores the selection in ChangeChildRateRepo and asks the fragment to
 * open the editor.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.fragments.column_fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.ColumnRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetRatesInColumnHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.adapters.ColumnChildrenAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.events.CreateColumnEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.events.SetChildRateEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.repo.ChangeChildRateRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppointmentColumnViewModel extends ViewModel implements BaseApiListener,
        GetRatesInColumnHandler.Listener, ColumnChildrenAdapter.Listener {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    /**
     * Holds the wrapper's own children list, the same OneChild objects that childrenMap points to,
     * so edits to those objects show up when the adapter redraws.
     */
    public MutableLiveData<List<OneChild>> columns = new MutableLiveData<>();
    public MutableLiveData<Event<CreateColumnEvent>> createColumnEvent = new MutableLiveData<>();
    public MutableLiveData<Event<OneChild>> childHealthEvent = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> cantChangeRateEvent = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> notifyDataSetChanged = new MutableLiveData<>();
    public MutableLiveData<SetChildRateEvent> showSetChildRateViewEvent = new MutableLiveData<>();

    protected AppointmentColumnWrapper mAppointmentColumnWrapper;
    protected RateApiHelper rateApiHelper = new RateApiHelper();
    /**
     * Keyed by child id and refilled on each updateData; if two children share an id, put keeps
     * the later one.
     */
    protected HashMap<Integer, OneChild> childrenMap = new HashMap<>();

    public AppointmentColumnViewModel () {

    }

    public void setItem (AppointmentColumnWrapper item) {
        mAppointmentColumnWrapper = item;
    }

    public void loadData () {
        LOG.info("");
        // A reload happens only while no list has been published; updateData bypasses this check.
        if (columns.getValue() == null) {
            updateData();
        }
    }

    public void updateData () {
        LOG.info("");
        // The map is filled before the request so that the success callback can match each rate to
        // its child by schoolBoyId.
        for (OneChild child : mAppointmentColumnWrapper.getChildren()) {
            childrenMap.put(child.getId(), child);
        }
        String linkRates = mAppointmentColumnWrapper.getOneColumn().getLinkRates();
        rateApiHelper.loadRatesForColumn(linkRates, this);

    }

    @Override
    public void onReceiveRatesInColumnSuccess (List<ColumnRate> rateList) {
        LOG.info("");

        try {
            TeacherProfile teacherProfile = UserDataRepo.getInstance().getTeacherProfile();
            List<OneRate> rates = teacherProfile.getRates();
            List<OneRate> ratesMissing = teacherProfile.getRatesMissing();

            for (int i = 0; i < rateList.size(); i++) {
                ColumnRate columnRateValue = rateList.get(i);

                // Rates whose schoolBoyId matches no child in the map are skipped.
                OneChild oneChild = childrenMap.get(columnRateValue.getSchoolBoyId());
                if (oneChild != null) {
                    // All three fields are cleared first so that values from an earlier load
                    // cannot survive into this one.
                    oneChild.setOneRate(null);
                    oneChild.setOneRateMissing(null);
                    oneChild.setOneRateInfo(null);


                    // A rate value id that is non-null and non-zero takes precedence over the
                    // missing-type id; for example, rateValueId 0 with missingTypeId 3 resolves
                    // the missing type, while the rate info is set in every case, even when
                    // neither id is present.
                    if (columnRateValue.getRateValueId() != null && columnRateValue.getRateValueId() != 0) {
                        oneChild.setOneRate(updateRateChild(columnRateValue.getRateValueId(), rates));
                        oneChild.setOneRateMissing(null);
                    }

                    else if (columnRateValue.getMissingTypeId() != null) {
                        oneChild.setOneRateMissing(updateMissingChild(columnRateValue.getMissingTypeId(), ratesMissing));
                        oneChild.setOneRate(null);
                    }

                    oneChild.setOneRateInfo(columnRateValue.getRateInfo());
                }

            }


        } catch (Exception e) {
            LOG.error("", e);
        }

        // The list is published even if merging threw partway, in which case children not yet
        // reached keep their previous values.
        columns.setValue(mAppointmentColumnWrapper.getChildren());
    }

    @Override
    public void onReceiveRatesInColumnFailure () {
        LOG.error("");
    }

    /**
     * Searches for the first non-null rate whose id matches and returns a copy of it, so changes
     * to a child's rate do not alter the profile's shared list; it returns null when nothing
     * matches.
     */
    static protected OneRate updateRateChild (int rateValueId, List<OneRate> rateTypes) throws Exception {
        String json = new Gson().toJson(rateTypes);
        System.out.println(json);
        OneRate oneRate = null;

        for (OneRate item : rateTypes) {
            if (item != null) {
                if (item.getId() == rateValueId) {
                    oneRate = item;
                    break;
                }
            }
        }

        if (oneRate != null) {
            oneRate = oneRate.getCopy();
        }

        return oneRate;
    }

    /**
     * Returns a copy of the first missing type whose id matches, or null when none does.
     */
    static protected OneRate updateMissingChild (int missingTypeId, List<OneRate> rateMissingTypes) {
        OneRate oneRate = null;

        for (OneRate item : rateMissingTypes) {
            if (item.getId() == missingTypeId) {
                oneRate = item;
                break;
            }
        }

        if (oneRate != null) {
            oneRate = oneRate.getCopy();
        }

        return oneRate;
    }

    @Override
    public void onLoadingStart () {
        // The loading callbacks map onto viewStatus, which the fragment's showProcessView
        // observes.
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop () {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError (Throwable t) {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    @Override
    public void onClickSetRate (OneChild oneChild) {
        // A column is locked when it is auto, when it is a summary column and this child already
        // has a rate, or when it is a completed topic column; for example, in a summary column a
        // child with a rate is refused, while one without a rate opens the editor.
        if (mAppointmentColumnWrapper.getOneColumn().getIsAuto() || (mAppointmentColumnWrapper.getOneColumn().getIsSummary() && oneChild.getOneRate() != null ) || (mAppointmentColumnWrapper.getOneColumn().getIsTopicColumn() && mAppointmentColumnWrapper.getOneColumn().getIsTopicComplete())) {
            cantChangeRateEvent.setValue(new Event<>(Object.class, new Object()));
            return;
        }

        // The selection is stored in the repo before the open event is sent. Every call subscribes
        // a new observer, and each update it receives triggers notifyDataSetChanged so the list
        // redraws.
        ChangeChildRateRepo.getInstance().setData(mAppointmentColumnWrapper.getOneColumn(), oneChild);
        ChangeChildRateRepo.getInstance().subscribeOnUpdate(new Observer<OneChild>() {
            @Override
            public void onSubscribe (Disposable d) {

            }

            @Override
            public void onNext (OneChild oneChild) {
                LOG.info("");
                notifyDataSetChanged.setValue(new Event<>(Object.class, new Object()));
            }

            @Override
            public void onError (Throwable e) {
                LOG.error("", e);
            }

            @Override
            public void onComplete () {

            }
        });
        showSetChildRateViewEvent.setValue(new SetChildRateEvent(oneChild, mAppointmentColumnWrapper.getOneColumn()));
    }

    @Override
    public void onClickOpenChildInfo (OneChild oneChild) {
        // The tapped child is the payload that the fragment shows in the info popup.
        childHealthEvent.setValue(new Event<>(OneChild.class, oneChild));
    }
}
