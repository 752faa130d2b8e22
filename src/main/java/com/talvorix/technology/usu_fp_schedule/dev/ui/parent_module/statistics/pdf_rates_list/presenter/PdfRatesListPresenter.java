/*
 * Drives the rates PDF list for the parent's chosen child. loadData asks the API helper for the
 * files; the success callback sorts them newest first, stores them on the child and rebuilds the
 * recycler. Creating a file reloads the whole list. Deleting takes two steps: a swipe stores the
 * item and shows an alert, then confirmation sends the delete request by URL, and success removes
 * the file from both the local list and the child. Loading and connection callbacks switch the
 * progress and error views.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list.presenter;

import android.os.Handler;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SubjectRatesFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.PdfRatesApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.services.UserCustomDataService;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list.IPdfRatesListView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfRatesListPresenter extends APdfRatesListPresenter<IPdfRatesListView> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected PdfRatesApiHelper pdfRatesApiHelper = new PdfRatesApiHelper();

    /**
     * The preference helper and the parent profile are read once, when the presenter is built.
     * Later calls all use these same references.
     */
    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();

    protected ParentProfile mParentProfile =  UserDataRepo.getInstance().getParentProfile();

    /**
     * Stays null until the first successful fetch. After that it is the same list object that was
     * sorted, stored on the child and shown.
     */
    protected List<SubjectRatesFile> rateFiles;
    /**
     * Set by the swipe action and kept until the next swipe. onConfirmFileDelete only acts when it
     * is non-null.
     */
    protected SubjectRatesFile itemForDelete;


    @Override
    public void loadData() {
        LOG.info("");
        pdfRatesApiHelper.getFiles(mParentProfile.getChoosedChild(), this);
    }

    @Override
    public void onReceiveRateFilesSuccess(List<SubjectRatesFile> rateFiles) {
        LOG.info("");
        this.rateFiles = rateFiles;

        // The list is sorted in place before it is shared. The child and the recycler therefore
        // both get it newest first.
        sortRates(rateFiles);

        mParentProfile.getChoosedChild().setmFilesRates(rateFiles);
        getView().initRecycler(rateFiles);
    }

    // Newest files first
    protected void sortRates(List<SubjectRatesFile> rateFiles) {
        // Descending by timestamp. Comparing 100 with 200 returns 1, so the file stamped 200 comes
        // first. Equal stamps return 0, and since Collections.sort is stable those files keep
        // their server order.
        Collections.sort(rateFiles, new Comparator<SubjectRatesFile>() {
            @Override
            public int compare(SubjectRatesFile o1, SubjectRatesFile o2) {
                if (o1.getmTimeStamp() < o2.getmTimeStamp()) {
                    return 1;
                } else if (o1.getmTimeStamp() > o2.getmTimeStamp()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }


    @Override
    public void onReceiveRateFilesFail() {
    }

    @Override
    public void onBackPressed() {
        getView().closeView();
    }

    @Override
    public void onAddBtnClicked() {
        LOG.info("");
        getView().showDatePickerView();
    }

    @Override
    public void onPeriodSelected(DateClass startDate, DateClass endDate) {
        LOG.info("");
        // Both picked dates go through DateTimeUtil.toServerDateString before the request, which
        // is tied to the currently chosen child.
        pdfRatesApiHelper.createPeriodRatesFile(mParentProfile.getChoosedChild(),
                DateTimeUtil.toServerDateString(startDate.toDate()),
                DateTimeUtil.toServerDateString(endDate.toDate()),
                this);
    }

    @Override
    public void onCreatedSuccess(SubjectRatesFile file) {
        LOG.info("");
        getView().showSuccessPeriodRateFileCreationView();
        // The list is fetched again rather than inserting the returned file. The new entry then
        // passes through the same sorting and child update in onReceiveRateFilesSuccess.
        pdfRatesApiHelper.getFiles(mParentProfile.getChoosedChild(), this);
    }

    @Override
    public void onCreatedFail() {
        LOG.info("");
        getView().showFailPeriodRateFileCreationView();
    }

    @Override
    public void onSwipeActionClick(SubjectRatesFile item) {
        LOG.info("");
        // The item is only remembered here. Nothing is deleted until the user confirms the alert.
        itemForDelete = item;
        getView().showDeleteAlert();
    }

    @Override
    public void onConfirmFileDelete() {
        LOG.info("");
        if (itemForDelete != null) {
            String url = itemForDelete.getUrl();
            pdfRatesApiHelper.deletePeriodRatesFile(url, mParentProfile.getChoosedChild(), this);
        }
    }

    @Override
    public void updateUserContainerData() {
        // A no-argument Handler is bound to the Looper of the calling thread, so the update runs
        // later on that thread. Any exception from it is logged, not thrown.
        Handler handler = new Handler();
        handler.post(() -> {
            UserCustomDataService userCustomDataService = UserCustomDataService.getInstance();
            try {
                userCustomDataService.updateChildGradeFilesView();
            } catch (Exception e) {
                LOG.error("", e);
            }
        });
    }

    @Override
    public void onDeletedSuccess(String url) {
        LOG.info("");
        SubjectRatesFile file = null;
        // Files are matched by URL, and only the first match is taken. The URL comes from the
        // delete callback, not from itemForDelete.
        for (SubjectRatesFile subjectRatesFile: rateFiles) {
            if(subjectRatesFile.getUrl().equals(url)) {
                file = subjectRatesFile;
                break;
            }
        }

        if (file != null) {
            rateFiles.remove(file);
            // The recycler is rebuilt from the smaller list. The child's own copy is then pruned
            // by the same URL so the two stay in step.
            getView().initRecycler(rateFiles);

            mParentProfile.getChoosedChild().removeFileByUrl(url);

        }
    }

    @Override
    public void onDeletedFail() {
        LOG.info("");
        getView().showFailPeriodRateFileDeleteView();
    }

    @Override
    public void onItemClick(SubjectRatesFile item) {
        LOG.info("");
        onClickFile(item);
    }

    /**
     * A long press does the same as a tap: it opens the file.
     */
    @Override
    public void onItemLongClick(SubjectRatesFile item) {
        LOG.info("");
        onClickFile(item);
    }

    public void onClickFile(SubjectRatesFile rateFile) {
        LOG.info("");
        // The file name is recorded as opened in preferences first, and only then is the view
        // asked to open the file.
        preferenceHelper.addOpenedRateFile(rateFile.getmFilename());
        getView().openSelectedFile(rateFile);
    }


    @Override
    public void onLoadingStart() {
        LOG.info("");
        getView().showProcessView(true);
    }

    @Override
    public void onLoadingStop() {
        LOG.info("");
        getView().showProcessView(false);
    }

    @Override
    public void onConnectionError(Throwable throwable) {
        LOG.info("");
        getView().showConnectErrorView();
    }
}
