/*
 * Holds the state of a screen that lists one child's absences, split into at most one current
 * absence and a history list. loadData picks the child once from UserDataRepo, and updateData
 * refetches that child's absences through ParentApiHelper. Every change (fetch, create, edit,
 * delete) is written into the child's own absence list and then passes through setAbsentItems,
 * which sorts that list in place and republishes both LiveData lists. Adding or opening an item
 * hands it to AbsentItemRepo and subscribes for the editor's results. Deleting takes two steps: a
 * swipe stores the item and raises an alert event, and the confirmation calls the API.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_history;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.ParentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.DeleteChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_history.adapters.AbsentHistoryAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.repo.AbsentItemRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbsentHistoryViewModel extends ViewModel implements BaseApiListener, AbsentHistoryAdapter.IItemListener {

    Logger LOG = LoggerFactory.getLogger(getClass());
    protected ParentApiHelper apiHelper = new ParentApiHelper();

    protected MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();

    protected MutableLiveData<Child> childData = new MutableLiveData<>();

    protected MutableLiveData<List<AbsentItem>> actualAbsentsData = new MutableLiveData<>();
    protected MutableLiveData<List<AbsentItem>> historyAbsentsData = new MutableLiveData<>();

    /**
     * These events carry no data. Each setValue with a fresh Object makes observers fire again,
     * even when the same action repeats.
     */
    protected MutableLiveData<Object> selectedItemEvent = new MutableLiveData<>();
    protected MutableLiveData<Object> haveActualAbsentEvent = new MutableLiveData<>();
    protected MutableLiveData<Object> deleteAbsentAlertEvent = new MutableLiveData<>();

    /**
     * Set by loadData and dereferenced by updateData, onAddBtnClick and the list building, so
     * loadData has to run before them.
     */
    protected Child child;
    /**
     * Written by onSwipeActionClick and read later in onConfirmationBtnClicked. A second swipe
     * before confirming replaces it.
     */
    protected AbsentItem selectedItemForDelete;

    public AbsentHistoryViewModel() {

    }

    public MutableLiveData<ViewStatus> getViewStatus() {
        return viewStatus;
    }

    public void loadData() {
        LOG.info("");
        // Once childData holds a value, later calls return at once, so the child is picked and the
        // lists are built only on the first call.
        if (childData.getValue() != null)
            return;
        child = UserDataRepo.getInstance().getParentProfile().getChoosedSettingsChild();
        childData.setValue(child);
        setAbsentItems();
    }

    public void updateData() {
        LOG.info("");
        // On success the fetched list replaces the child's absences and both lists are rebuilt. On
        // failure the call is only logged and the lists stay as they were.
        apiHelper.getChildAbsentInfo(child, new GetChildAbsentsInfoHandler.Listener() {
            @Override
            public void onLoadingStart() {
                AbsentHistoryViewModel.this.onLoadingStart();
            }

            @Override
            public void onLoadingStop() {
                AbsentHistoryViewModel.this.onLoadingStop();
            }

            @Override
            public void onConnectionError(Throwable t) {
                AbsentHistoryViewModel.this.onConnectionError(t);
            }

            @Override
            public void onReceiveAbsentChildInfoSuccess(List<AbsentItem> absentItems) {
                LOG.info("");
                child.setAbsentItems(absentItems);
                setAbsentItems();
            }

            @Override
            public void onReceiveAbsentChildInfoFail() {
                LOG.error("");
            }
        });
    }

    public void onAddBtnClick() {
        LOG.info("");
        // Only one actual absence is allowed, so while one exists the screen gets an event instead
        // of an empty editor.
        if (isHaveActualAbsent()) {
            haveActualAbsentEvent.setValue(new Object());
            return;
        }
        AbsentItem newItem = new AbsentItem();
        // A new item starts with id and certificate type -1 and an empty reason and files string.
        // It then goes through the same editor path as an existing item.
        newItem.setId(-1);
        newItem.setMedicalCertificateTypeID(-1);
        newItem.setReason("");
        newItem.setAttachedFiles("");
        openSelectedItem(newItem);
    }

    /**
     * Returns true at the first item that is open-ended, starts after now, or spans now. For
     * example, an item that started two days ago and ended yesterday does not count, but one
     * starting tomorrow does. If an item's dates fail to parse, the error is logged and that item
     * is skipped.
     */
    private boolean isHaveActualAbsent() {
        for (AbsentItem item : child.getAbsentItems()) {
            //endDate isEmpty that mean child was absent, but there is no information about when he came back
            if (item.getEndDate() == null || item.getEndDate().isEmpty())
                return true;
            try {
                DateClass absentStart = new DateClass(item.getStartDate());
                DateClass absentEnd = new DateClass(item.getEndDate());
                Date now = new Date();
                // planned (future) absences count as actual too
                if (absentStart.toDate().getTime() > now.getTime() || absentStart.toDate().getTime() <= now.getTime() && absentEnd.toDate().getTime() >= now.getTime())
                    return true;
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AbsentItem item) {
        LOG.info("");
        // A long click opens the item exactly as a plain click does.
        openSelectedItem(item);
    }

    @Override
    public void onItemLongClick(AbsentItem item) {
        LOG.info("");
        openSelectedItem(item);
    }

    /**
     * The item is stored in AbsentItemRepo for the editor. A created item is prepended to the
     * child's list, and an update only rebuilds the lists from the child's current items. Both
     * subscriptions are made before selectedItemEvent fires, so the editor's results are caught.
     */
    private void openSelectedItem(AbsentItem item) {
        LOG.info("");
        AbsentItemRepo repo = AbsentItemRepo.getInstance();
        repo.setData(item);
        repo.subscribeOnCreate(new Observer<AbsentItem>() {
            @Override
            public void onSubscribe(Disposable d) {
                LOG.info("");
            }

            @Override
            public void onNext(AbsentItem absentItem) {
                LOG.info("");
                // The position is only provisional, because setAbsentItems re-sorts the whole list
                // right after.
                child.getAbsentItems().add(0, absentItem);
                setAbsentItems();
            }

            @Override
            public void onError(Throwable e) {
                LOG.info("");
            }

            @Override
            public void onComplete() {
                LOG.info("");
            }
        });
        repo.subscribeOnUpdate(new Observer<AbsentItem>() {
            @Override
            public void onSubscribe(Disposable d) {
                LOG.info("");
            }

            @Override
            public void onNext(AbsentItem absentItem) {
                LOG.info("");
                setAbsentItems();
            }

            @Override
            public void onError(Throwable e) {
                LOG.info("");
            }

            @Override
            public void onComplete() {
                LOG.info("");
            }
        });
        // Raised last, after both observers are in place.
        selectedItemEvent.setValue(new Object());
    }

    /**
     * Sorts the child's list in place, then copies it into history. Only the first item after the
     * sort can become actual: it qualifies if it has no end date, or if the end of its end day
     * lies after now. For example, an end date of today at 15:00 becomes 23:59:59 today, which is
     * after now, so the item is actual. That item is removed from history, and every remaining
     * history item is flagged; the actual item's flag is left as it was.
     */
    private void setAbsentItems() {
        LOG.info("");
        sortChildAbsentItems(child.getAbsentItems(), child.getAbsentTypes());
        List<AbsentItem> actualAbsences = new ArrayList<>();
        List<AbsentItem> history = new ArrayList<>(child.getAbsentItems());
        if (!child.getAbsentItems().isEmpty()) {
            AbsentItem item = child.getAbsentItems().get(0);
            if (item.getEndDate() == null || item.getEndDate().isEmpty()) {
                actualAbsences.add(item);
            } else {
                try {
                    Date now = new Date();
                    // If parsing fails, the error is logged and the first item stays in history.
                    Date dbEnd = DateTimeUtil.parseDateFromString(item.getEndDate(), "yyyy-MM-dd");
                    // These set the parsed date's local time to 23:59:59, so an absence ending
                    // today still counts as actual for the rest of that day.
                    dbEnd.setHours(23);
                    dbEnd.setMinutes(59);
                    dbEnd.setSeconds(59);
                    if (dbEnd.after(now)) {
                        actualAbsences.add(item);
                    }
                } catch (ParseException e) {
                    LOG.info("", e);
                }
            }
        }
        if (!actualAbsences.isEmpty()) {
            LOG.info("Have actual absent item");
            // remove uses equals and drops the first matching element from the copy, not from the
            // child's list.
            history.remove(actualAbsences.get(0));
        }
        for (AbsentItem item : history) {
            item.setIsHistory(true);
        }
        actualAbsentsData.setValue(actualAbsences);
        historyAbsentsData.setValue(history);
    }

    /**
     * Copies each item's type title from the AbsentType whose ID equals its certificate type id.
     * If several types match, the last one wins; an item with no match keeps its earlier title.
     * The list is then sorted in place, and that order is what setAbsentItems relies on.
     */
    private void sortChildAbsentItems(List<AbsentItem> childAbsents, List<AbsentType> absentTypes) {
        for (AbsentItem absentItem : childAbsents) {
            for (AbsentType absentType : absentTypes) {
                if (absentItem.getMedicalCertificateTypeID() == absentType.getID()) {
                    absentItem.setMedicalCertificateTypeTitle(absentType.getTitle());
                }
            }
        }
        //sort list by dates: open-ended absences first, then newest start date first
        Collections.sort(childAbsents, new Comparator<AbsentItem>() {
            @Override
            public int compare(AbsentItem absentItem, AbsentItem t1) {
                // A null end date counts as open-ended, as in setAbsentItems.
                boolean open1 = absentItem.getEndDate() == null || absentItem.getEndDate().isEmpty();
                boolean open2 = t1.getEndDate() == null || t1.getEndDate().isEmpty();
                if (open1 && !open2)
                    return -1;
                else if (!open1 && open2)
                    return 1;
                // Start dates are compared as strings, so newest-first holds only while they keep
                // the yyyy-MM-dd form.
                return -absentItem.getStartDate().compareTo(t1.getStartDate());
            }
        });
    }

    @Override
    public void onSwipeActionClick(AbsentItem itemForDelete) {
        LOG.info("");
        selectedItemForDelete = itemForDelete;
        // Only raises the alert; nothing is deleted until onConfirmationBtnClicked runs.
        deleteAbsentAlertEvent.setValue(new Object());
    }

    public void onConfirmationBtnClicked() {
        LOG.info("");
        // Sends the stored item to the server. On success it is removed from the child's list by
        // equals and the lists are rebuilt; on failure this is only logged.
        apiHelper.deleteChildAbsentItem(child, selectedItemForDelete, new DeleteChildAbsentsInfoHandler.Listener() {
            @Override
            public void onLoadingStart() {
                AbsentHistoryViewModel.this.onLoadingStart();
            }

            @Override
            public void onLoadingStop() {
                AbsentHistoryViewModel.this.onLoadingStop();
            }

            @Override
            public void onConnectionError(Throwable t) {
                AbsentHistoryViewModel.this.onConnectionError(t);
            }

            @Override
            public void onDeleteSuccess() {
                LOG.info("");
                child.getAbsentItems().remove(selectedItemForDelete);
                setAbsentItems();
            }

            @Override
            public void onDeleteFail() {
                LOG.error("");
            }
        });
    }

    /**
     * Both API listeners forward their loading and error callbacks here, so viewStatus shows the
     * state of whichever request reported last.
     */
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
}
