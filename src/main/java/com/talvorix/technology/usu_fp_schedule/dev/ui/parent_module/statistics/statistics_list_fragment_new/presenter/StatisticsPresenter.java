/*
 * Gathers the statistics of a parent's chosen child and pushes them to an IStatisticView: monthly
 * and yearly absence counts, per-subject averages for the current semester, the count of new rate
 * files, the avatar and the rates sheet buttons. loadData reads the profile from UserDataRepo,
 * stores the child in mChosenChild, shows progress and requests database data through listeners.
 * The subject listener builds the sorted list and hides progress. The button handlers and link
 * builders read mChosenChild, so loadData must run first. Rates sheet downloads go through
 * RateApiHelper; isMayClick allows one such request at a time, and the static firstRun gates the
 * junior sheet check.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SubjectRatesFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetJuniorsRatesSheetFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetRatesSheetFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateAvgApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.AbstractDatabaseHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.enums.PeriodType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateAvgDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectAllInfoDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.IStatisticView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.FixUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.MainUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsPresenter extends AbstractStatisticsPresenter<IStatisticView> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Static, so it is shared by every presenter instance: once a junior sheet request fails it
     * turns false, and later checks send no request while the class stays loaded.
     */
    protected static boolean firstRun = true;

    protected double mAvgRatesAll = -1;
    protected Child mChosenChild;
    protected ParentProfile mParentProfile;

    /**
     * Semester number put into the junior sheet file name; loadData resets it to 2 before any
     * check.
     */
    int semester = 2;

    /**
     * Class parallels treated as junior when the class has rate category 3.
     */
    protected List<Integer> transitionalClass = Arrays.asList(5, 6, 7);

    /**
     * Taken from the Application singleton when the presenter is created.
     */
    protected AbstractDatabaseHelper databaseHelper = Application.getInstance().getDatabaseHelper();

    protected RateApiHelper rateApiHelper = new RateApiHelper();

    /**
     * Cleared when a rates sheet request starts and set again by its success, failure or
     * connection-error callback, so taps in between are ignored.
     */
    boolean isMayClick = true;

    @Override
    public void loadData() {
        LOG.info("");

        // The whole load runs in one try block: an exception, for example from a null profile or
        // child, is logged and the remaining steps are skipped.
        try {
            // сохраняем текущего выбранного пользователя
            mParentProfile = UserDataRepo.getInstance().getParentProfile();
            mChosenChild = mParentProfile.getChoosedChild();

            semester = 2;

            // The progress view shown here is hidden by the subject-info listener in
            // loadSubjectsInfo.
            if (getView() != null) {
                getView().onStopRefreshView();
                getView().showProcessView(true);
            }

            // Each of these requests reports through its own listener, which updates its part of
            // the view.
            loadMissingForMonth(mChosenChild.getId());
            loadMissingForYear(mChosenChild.getId());

            loadSubjectsInfo(mChosenChild.getId());

            setFilesCount();
            checkChildAvatar(mChosenChild);

            // User type 2 adds the statistics PDF list button; other types leave the button as the
            // view has it.
            if (mParentProfile.getUserType() == 2) {
                getView().showStatisticsPdfListBtn();
            }

            int childClassParallel = mChosenChild.getChildClass().getParallel();
            boolean isJuniorStudent = transitionalClass.contains(childClassParallel);

            // Category 3 always shows the rates sheet button and checks the junior sheet only for
            // parallels 5 to 7. Any other category checks the junior sheet whatever the parallel.
            if (mChosenChild.getChildClass().getRateCategoryID() == 3) {
                getView().setRateSheetBtnVisibility(true);
                if (isJuniorStudent) {
                    checkJuniorRatesSheet();
                }
            } else {
                checkJuniorRatesSheet();
            }


        } catch (Exception e) {
            LOG.error("", e);
        }


    }

    protected void loadSubjectsInfo(final int childId) {
        LOG.info("");
        // Once the subject rows arrive, the list is built, then the refresh and progress
        // indicators are stopped.
        databaseHelper.getSubjectTableHelper()
                .getAllSubjectsInfo(childId, new IGetAllModelListener<SubjectAllInfoDbModel>() {
                    @Override
                    public void onReceiveAll(List<SubjectAllInfoDbModel> subjectAllInfoDbModelList) {
                        computeRateData(subjectAllInfoDbModelList, childId);

                        if (getView() != null) {
                            getView().onStopRefreshView();
                            getView().showProcessView(false);
                        }
                    }
                });
    }

    protected void computeRateData(List<SubjectAllInfoDbModel> subjectsInfo, int childId) {
        List<RateAvgApiModel> items = new ArrayList<>();

        for (SubjectAllInfoDbModel info : subjectsInfo) {
            // Rows for other children are skipped even though the query was already given childId.
            if (info.subject.childId != childId) {
                continue;
            }

            RateAvgApiModel rateAvgData = new RateAvgApiModel();
            rateAvgData.setSubjectTitle(info.subject.title);
            rateAvgData.setSubjectId(info.subject.subjectId);
            rateAvgData.setRateCategoryId(info.subject.rateCategoryId);

            // Only this child's semester averages for the semester index that FixUtil derives from
            // the school's academic year are used. Other period types are ignored, and if several
            // records match, the last one wins. When none matches, the model keeps the avgRate it
            // was created with.
            for (RateAvgDbModel avgData : info.avgRates) {
                switch (PeriodType.getByIndex(avgData.periodType)) {
                    case SEMESTER_TYPE:
                        boolean isCurrentSemester = (FixUtil.getCurrentDateSemesterIndex(mChosenChild.getSchool().getAcademicYear()) == avgData.semesterValue);
                        if (info.subject.childId == avgData.childId && isCurrentSemester) {
                            rateAvgData.setAvgRate(avgData.rateValue);
                        }
                        break;
                    default:
                        break;
                }
            }

            rateAvgData.setNewRatesCount(
                    MainUtil.calculateNewRatesCount(info.rates, info.viewedTime, childId)
            );
            items.add(rateAvgData);
        }

        // Negating compareTo sorts by average, highest first: 7.0, 10.0, 9.5 become 10.0, 9.5,
        // 7.0.
        Collections.sort(items, new Comparator<RateAvgApiModel>() {
            @Override
            public int compare(RateAvgApiModel t1, RateAvgApiModel t2) {
                return -Double.valueOf(t1.getAvgRate()).compareTo(t2.getAvgRate());
            }
        });

        if (getView() != null) {
            getView().showAvgRates(items);
        }
    }

    protected void loadMissingForMonth(int childId) {
        LOG.info("");
        // A null record is shown as 0.
        databaseHelper.getMissingAvgTableHelper().getForChildByType(childId, PeriodType.MONTH_TYPE.index, missingAvgDb -> {
            LOG.info("");
            int missing = 0;
            if (missingAvgDb != null) {
                missing = missingAvgDb.missingQuantity;
            }

            if (getView() != null) {
                getView().showMissingForMonth(missing);
            }
        });
    }

    protected void loadMissingForYear(int childId) {
        LOG.info("");
        // Works like the monthly lookup but uses the year period type; a null record again shows
        // 0.
        databaseHelper.getMissingAvgTableHelper().getForChildByType(childId, PeriodType.YEAR_TYPE.index, missingAvgDb -> {
            LOG.info("");
            int missing = 0;
            if (missingAvgDb != null) {
                missing = missingAvgDb.missingQuantity;
            }

            if (getView() != null) {
                getView().showMissingForYear(missing);
            }
        });
    }

    protected void setFilesCount() {
        LOG.info("");
        // Counts only files flagged as new; a null list counts as 0.
        List<SubjectRatesFile> list = mParentProfile.getChoosedChild().getmFilesRates();
        int filesCount = 0;
        if (list != null) {
            for (SubjectRatesFile file : list) {
                if (file.isNew()) {
                    filesCount++;
                }
            }
        }

        if (getView() != null) {
            getView().setStatisticsFilesCount(filesCount);
        }
    }

    protected void checkChildAvatar(Child child) {
        LOG.info("");
        String nickName = child.getDisplayParams().getFirstOrNickName();

        if (getView() != null) {
            getView().setChildAvatar(child.getDisplayParams().getPhotoUri(), nickName);
        }
    }

    @Override
    public void onParentExpandedRatesBtnClicked() {
        LOG.info("");
        if (getView() != null) {
            getView().showExpandedRatesInfoView();
        }
    }

    @Override
    public void onRefreshAction() {
        LOG.info("");

        // Refresh does not reload here: it stops the pull indicator, asks the view to send the
        // child-data loading intent and shows progress.
        if (getView() != null) {
            getView().onStopRefreshView();
            getView().sendLoadingChildDataIntent();
            getView().showProcessView(true);
        }
    }

    @Override
    public void onRatesSheetBtnClicked() {
        LOG.info("");

        // The URL is built before the guard from the main URL, school id, class id, child id and
        // academic year, so mChosenChild must already be set by loadData.
        String payload = String.format("%s/v1/%d/Class/%d/SchoolBoy/%d/Tabel?AcademicYear=%s",
                URLSingleDb.getMainUrl(), mChosenChild.getSchoolId(), mChosenChild.getChildClass().getId(),
                mChosenChild.getId(), mChosenChild.getSchool().getAcademicYear());

        if (isMayClick) {
            isMayClick = false;
            rateApiHelper.loadRatesSheetFile(payload, new GetRatesSheetFileHandler.Listener() {
                @Override
                public void onLoadingStart() {
                    StatisticsPresenter.this.onLoadingStart();
                }

                @Override
                public void onLoadingStop() {
                    StatisticsPresenter.this.onLoadingStop();
                }

                @Override
                public void onRatesSheetFileSuccess(String ratesSheetFileName) {
                    LOG.info("");
                    isMayClick = true;
                    String userType = "personal";
                    // Only the attached-files base is lowercased, after "AttachedFile" is replaced
                    // by "personal". The file name and token are appended after lowercasing and
                    // keep their case.
                    String pdfLink = mChosenChild.getAttachedFilesLink().replace("AttachedFile", userType).toLowerCase() +
                            "/" + ratesSheetFileName + "?token=" + mChosenChild.getSchoolParentToken();

                    if (getView() != null) {
                        getView().showRatesSheetView(pdfLink, false);
                    }
                }

                @Override
                public void onRatesSheetFileFailure() {
                    // Failure only re-enables taps; the view is not told.
                    LOG.error("");
                    isMayClick = true;
                }

                @Override
                public void onConnectionError(Throwable error) {
                    isMayClick = true;
                    StatisticsPresenter.this.onConnectionError(error);
                }
            });
        }
    }

    @Override
    public void onJuniorRatesSheetBtnClicked() {

        // Uses the semester set by loadData and opens the link with the junior flag set to true.
        String pdfLink = generateJuniorRatesSheetFileLink(mChosenChild, semester);

        getView().showRatesSheetView(pdfLink, true);
    }

    private void checkJuniorRatesSheet() {
        LOG.info("");
        String pdfLink = generateJuniorRatesSheetFileLink(mChosenChild, semester);

        // A success leaves firstRun true, so every loadData checks again; only a failure stops
        // later checks, after it hides the button.
        if (firstRun) {
            rateApiHelper.loadJuniorsRatesSheetFile(pdfLink, new GetJuniorsRatesSheetFileHandler.Listener() {
                @Override
                public void onRatesSheetFileSuccess(String ratesSheetFileName) {
                    LOG.info("");
                    if (getView() != null) {
                        getView().setJuniorsRatesSheetBtnBtnVisibility(true);
                    }
                }

                @Override
                public void onRatesSheetFileFailure() {
                    LOG.error("");
                    if (getView() != null) {
                        getView().setJuniorsRatesSheetBtnBtnVisibility(false);
                    }
                    firstRun = false;
                }
            });
        }
    }

    /**
     * Commas in the academic year become underscores and the semester is added to the file name:
     * year X,Y with semester 2 gives svidotstvo_X_Y_2.pdf. The name is appended to the lowercased
     * personal files base, followed by the parent token.
     */
    private String generateJuniorRatesSheetFileLink(Child chosenChild, int semester) {

        String academicYear = chosenChild.getSchool().getAcademicYear().replace(",", "_");

        String fileName = "svidotstvo_%s_%d.pdf";

        String payload = String.format(fileName, academicYear, semester);

        String pdfLink = String.format("%s/%s?token=%s",
                chosenChild.getAttachedFilesLink().replace("AttachedFile", "personal").toLowerCase(), payload, chosenChild.getSchoolParentToken());
        return pdfLink;
    }

    /**
     * A short tap and a long tap both open the lesson's rate statistics.
     */
    @Override
    public void onItemClick(RateAvgApiModel item) {
        LOG.info("");
        getView().openLessonRateStatistic(item);
    }

    @Override
    public void onItemLongClick(RateAvgApiModel item) {
        LOG.info("");
        getView().openLessonRateStatistic(item);
    }

    @Override
    public void updateRateInfo() {
        LOG.info("");
        loadData();
    }

    /**
     * Called from the rates sheet listener to show progress during the download.
     */
    public void onLoadingStart() {
        getView().showProcessView(true);
    }

    public void onLoadingStop() {
        getView().showProcessView(false);
    }

    /**
     * Logs the error and hides progress; the rates sheet listener resets isMayClick before
     * forwarding here.
     */
    public void onConnectionError(Throwable t) {
        LOG.error("", t);
        getView().showProcessView(false);
    }
}
