/*
 * Fetches one child's school data through the API helpers and stores it in the local database, on
 * the IntentService worker thread. onHandleIntent resolves the parent's chosen child and calls
 * loadChildData, which starts three chains in order: attendance and average rates, subjects, and
 * the rate value scale. Each chain hands its results to a listener, maps them to database models,
 * gives them composite string ids built from the child id and other keys, and inserts them. The
 * subject chain goes on to clear the subject rate table, insert fresh rates and send the
 * UPDATE_RATE_ACTION broadcast. That broadcast is sent whether the insert succeeded or failed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetAllRateValuesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetAvgMissingForPeriodHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetAvgRatesForPeriodHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetSubjectRatesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.subjects.SubjectApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.subjects.handlers.GetSubjectsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.MissingAvgApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateAvgApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateValueApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.SubjectApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.SubjectRateApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.AbstractDatabaseHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.enums.PeriodType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.MissingAvgDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateAvgDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectViewedTimeDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.mappers.RateValuesMapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.mappers.SubjectMapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.mappers.SubjectRatesMapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.broadcastas.UpdateRatesInfoReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.FixUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildrenRatesLoadingIntentService extends IntentService {

    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    /**
     * Number of days that checkSubjectLastViewTime subtracts from the current time when it creates
     * a subject's first viewed-time record.
     */
    public static final int NEW_RATE_TIME_DIFFERENCE = 2;
    /**
     * Both action strings are matched in onHandleIntent, and each one is set by one of the static
     * starter methods below.
     */
    protected static final String ACTION_LOAD_All_CHILD_DATA = "com.talvorix.technology.usu_fp_schedule.dev.services.action.ACTION_LOAD_All_CHILD_DATA";
    protected static final String ACTION_LOAD_ONE_CHILD_DATA = "com.talvorix.technology.usu_fp_schedule.dev.services.action.ACTION_LOAD_ONE_CHILD_DATA";

    /**
     * These helpers are created per service instance in the constructor, and every load method
     * uses them.
     */
    protected MainApiHelper apiHelper;
    protected RateApiHelper rateApiHelper;
    protected SubjectApiHelper subjectApiHelper;

    /**
     * Taken from the Application singleton, so all table helpers used here come from one shared
     * database helper.
     */
    protected AbstractDatabaseHelper databaseHelper;

    /**
     * Sends an explicit intent to this service. IntentService queues the intents it receives and
     * handles them one at a time on its worker thread.
     */
    public static void startLoadingAllChildDataAction(Context context) {
        Intent intent = new Intent(context, ChildrenRatesLoadingIntentService.class);
        intent.setAction(ACTION_LOAD_All_CHILD_DATA);
        context.startService(intent);
    }

    /**
     * Differs from startLoadingAllChildDataAction only in the action string, and onHandleIntent
     * handles both strings the same way.
     */
    public static void startLoadingCurrentChildDataAction(Context context) {
        Intent intent = new Intent(context, ChildrenRatesLoadingIntentService.class);
        intent.setAction(ACTION_LOAD_ONE_CHILD_DATA);
        context.startService(intent);
    }

    /**
     * The system creates the service through this no-argument constructor, and the string names
     * the worker thread.
     */
    public ChildrenRatesLoadingIntentService() {
        super("ChildrenRatesLoadingIntentService");
        apiHelper = new MainApiHelper();
        rateApiHelper = new RateApiHelper();
        subjectApiHelper = new SubjectApiHelper();
        databaseHelper = Application.getInstance().getDatabaseHelper();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action;
        if (intent != null) {
            action = intent.getAction();
            // Both cases run the same code: they read the parent profile from UserDataRepo and
            // load only the child that getChoosedChild returns.
            switch (action) {
                case ACTION_LOAD_All_CHILD_DATA:
                    ParentProfile parentProfile = UserDataRepo.getInstance().getParentProfile();
                    // The exception is caught and logged here, so a failure inside loadChildData
                    // ends this intent without stopping the service from handling later ones.
                    try {
                        loadChildData(parentProfile.getChoosedChild());
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    break;
                case ACTION_LOAD_ONE_CHILD_DATA:
                    ParentProfile parentProfile1 = UserDataRepo.getInstance().getParentProfile();
                    try {
                        loadChildData(parentProfile1.getChoosedChild());
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    break;
            }
        }
    }

    /**
     * Starts the loads in this order. Any of them that finish through asynchronous listeners may
     * complete in any order, because nothing here waits for one chain before starting the next.
     */
    protected void loadChildData(Child choosedChild) throws Exception {
        LOG.info("");
        loadDataForChild(choosedChild);
        loadChildSubjects(choosedChild);
        loadRateValues(choosedChild);
    }

    /**
     * Loads the child's rate value scale and stores it with school and child ids, then adds three
     * extra entries of its own before one bulk insert.
     */
    protected void loadRateValues(final Child child) {
        LOG.info("");
        rateApiHelper.loadAllRateValues(child, new GetAllRateValuesHandler.Listener() {
            @Override
            public void onReceiveRateValuesSuccess(List<RateValueApiModel> rateValues) {
                LOG.debug("");
                RateValuesMapper valuesMapper = new RateValuesMapper();
                List<RateValueDbModel> dbRateValues = valuesMapper.toDtos(rateValues);
                // Each mapped value is stamped with the child's school and id before its id is
                // built, because generateRateValueId reads those fields.
                for (RateValueDbModel r : dbRateValues) {
                    r.schoolId = child.getSchoolId();
                    r.childId = child.getId();
                    r.id = generateRateValueId(child, r);
                }
                // Adds one entry for each rate category 1, 2 and 3, with valueId and value -1 and
                // title "Н". For child 42 their ids are "42_-1_1", "42_-1_2" and "42_-1_3", which
                // stay apart from API-sourced ids unless the API also sends valueId -1.
                for (int i = 1; i < 4; i++) {
                    RateValueDbModel r = new RateValueDbModel();
                    r.valueId = -1;
                    r.value = -1;
                    r.title = "Н";
                    r.rateCategoryID = i;
                    r.schoolId = child.getSchoolId();
                    r.childId = child.getId();
                    r.id = generateRateValueId(child, r);
                    dbRateValues.add(r);
                }
                // Both callbacks only log, so a failed insert here leaves the other chains
                // unaffected.
                databaseHelper.getRateValueTableHelper().insert(dbRateValues, new IInsertModelListener<RateValueDbModel>() {
                    @Override
                    public void insertSuccess() {
                        LOG.info("");
                    }

                    @Override
                    public void insertFail() {
                        LOG.info("");
                    }
                });
            }

            @Override
            public void onReceiveRateValuesFailure() {
                LOG.info("");
            }
        });
    }

    /**
     * Builds "childId_valueId_rateCategoryID". For example, child 42, value 5 and category 2 give
     * "42_5_2".
     */
    protected String generateRateValueId(Child child, RateValueDbModel r) {
        return String.format("%d_%d_%d", child.getId(), r.valueId, r.rateCategoryID);
    }

    /**
     * Loads subjects, stores them, and then starts loadChildRates whether the insert succeeds or
     * fails. If the subject fetch itself fails, rates are not loaded and no end broadcast is sent.
     */
    protected void loadChildSubjects(final Child child) {
        LOG.info("");

        subjectApiHelper.loadSubjects(child, new GetSubjectsHandler.Listener() {
            @Override
            public void onReceiveSubjectsSuccess(final List<SubjectApiModel> subjects) {
                LOG.info("");
                SubjectMapper subjectMapper = new SubjectMapper();
                List<SubjectDbModel> dbSubjects = subjectMapper.toDtos(subjects);
                for (SubjectDbModel s : dbSubjects) {
                    // Gives the id "childId_subjectId_classId". For example, child 42, subject 7
                    // and class 3 give "42_7_3", so the same subject in two classes is stored as
                    // two rows.
                    s.id = String.format("%d_%d_%d", child.getId(), s.subjectId, s.classId);
                    // childId must be set before checkSubjectLastViewTime runs, because that
                    // lookup uses s.childId.
                    s.childId = child.getId();
                    // Runs once for each subject in the list, before the subject insert is issued.
                    checkSubjectLastViewTime(s);
                }
                databaseHelper.getSubjectTableHelper().insert(dbSubjects, new IInsertModelListener<SubjectDbModel>() {
                    @Override
                    public void insertSuccess() {
                        LOG.info("");
                        loadChildRates(child);
                    }

                    @Override
                    public void insertFail() {
                        LOG.info("");
                        loadChildRates(child);
                    }
                });
            }

            @Override
            public void onReceiveSubjectsFailure() {
                LOG.info("");
            }
        });
    }

    /**
     * Looks up the viewed-time record by child and subject id. If one exists, it is left
     * unchanged. If none exists, a record is created with the time back-dated by
     * NEW_RATE_TIME_DIFFERENCE days. For example, a current time of 1,700,000,000,000 ms minus
     * 172,800,000 ms gives 1,699,827,200 seconds.
     */
    protected void checkSubjectLastViewTime(final SubjectDbModel subject) {
        LOG.info("");
        databaseHelper.getSubjectViewedTimeTableHelper().getByChildAndSubjectId(subject.childId, subject.subjectId, new IGetByIdModelListener<SubjectViewedTimeDbModel>() {
            @Override
            public void onReceiveById(SubjectViewedTimeDbModel subjectViewedTime) {
                if (subjectViewedTime == null) {
                    subjectViewedTime = new SubjectViewedTimeDbModel();
                    subjectViewedTime.childId = subject.childId;
                    subjectViewedTime.subjectId = subject.subjectId;
                    // First record: mark the subject as last viewed NEW_RATE_TIME_DIFFERENCE days ago
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - TimeUnit.DAYS.toMillis(NEW_RATE_TIME_DIFFERENCE));
                    subjectViewedTime.time = seconds;
                    // The id "childId_subjectId" (for example "42_7") has no class id. Subjects
                    // that share a subjectId across classes therefore map to one viewed-time
                    // record.
                    subjectViewedTime.id = String.format("%d_%d", subjectViewedTime.childId, subject.subjectId);
                    updateLastViewedSubjectInfo(subjectViewedTime);
                }
            }
        });
    }

    /**
     * Called from both insert callbacks in loadChildSubjects. It only passes control on to
     * loadAllRatesForChild.
     */
    protected void loadChildRates(Child choosedChild) {
        LOG.info("");
        loadAllRatesForChild(choosedChild);
    }

    protected void loadAllRatesForChild(final Child choosedChild) {
        LOG.info("");
        // On success, clear is called on the subject rate table with no child argument, and the
        // fetched rates are saved after it. The rates are saved even when clear fails, so the end
        // broadcast still goes out.
        rateApiHelper.loadSubjectRates(choosedChild, new GetSubjectRatesHandler.Listener() {
            @Override
            public void onReceiveSubjectRatesSuccess(final List<SubjectRateApiModel> rates) {
                LOG.info("");
                databaseHelper.getSubjectRateTableHelper().clear(new IClearListener() {
                    @Override
                    public void clearSuccess() {
                        LOG.info("");
                        saveRatesToDb(rates, choosedChild);
                    }

                    @Override
                    public void clearFail() {
                        LOG.error("");
                        saveRatesToDb(rates, choosedChild);
                    }
                });
            }

            // On fetch failure the chain stops here. Nothing is cleared or inserted, and no
            // broadcast is sent.
            @Override
            public void onReceiveSubjectRatesFailure() {
                LOG.info("");
            }
        });
    }

    /**
     * Maps the API rates, stamps each row with the child id, and inserts them in one call. Unlike
     * the other saves in this class, it assigns no id here.
     */
    protected void saveRatesToDb(List<SubjectRateApiModel> rates, final Child choosedChild) {
        LOG.info("");
        SubjectRatesMapper ratesMapper = new SubjectRatesMapper();
        List<SubjectRateDbModel> dbRates = ratesMapper.toDtos(rates);
        for (SubjectRateDbModel r : dbRates) {
            r.childId = choosedChild.getId();
        }
        // Both outcomes end in sendBroadcastOfEnd, so listeners for the broadcast can't tell a
        // failed insert from a successful one.
        databaseHelper.getSubjectRateTableHelper().insert(dbRates, new IInsertModelListener<SubjectRateDbModel>() {
            @Override
            public void insertSuccess() {
                LOG.info("");
                sendBroadcastOfEnd();
            }

            @Override
            public void insertFail() {
                LOG.info("");
                sendBroadcastOfEnd();
            }
        });
    }

    /**
     * Sends an implicit broadcast with UpdateRatesInfoReceiver's action and no extras. It marks
     * the end of the subject-to-rates chain only, not the other loads.
     */
    protected void sendBroadcastOfEnd() {
        LOG.info("");
        Intent rateUpdaterIntent = new Intent(UpdateRatesInfoReceiver.UPDATE_RATE_ACTION);
        sendBroadcast(rateUpdaterIntent);

    }

    /**
     * Inserts a single viewed-time record. It is used only for the new records created in
     * checkSubjectLastViewTime, and both outcomes only log.
     */
    protected void updateLastViewedSubjectInfo(final SubjectViewedTimeDbModel subjectViewedTime) {
        LOG.debug("");
        databaseHelper.getSubjectViewedTimeTableHelper().insert(subjectViewedTime, new IInsertModelListener<SubjectViewedTimeDbModel>() {
            @Override
            public void insertSuccess() {
                LOG.debug("");
            }

            @Override
            public void insertFail() {
                LOG.debug("");
            }
        });
    }

    /**
     * Declares Exception but only delegates to checkAcademicWeeks.
     */
    protected void loadDataForChild(Child choosedChild) throws Exception {
        LOG.info("");
        checkAcademicWeeks(choosedChild);
    }

    protected void checkAcademicWeeks(final Child choosedChild) {
        LOG.info("");
        // The semester pair comes from the school's academic year. When it is null, none of the
        // attendance or average loads below run, and only an Android log entry is written.
        Pair<OneAcademicPeriod, OneAcademicPeriod> datePair = FixUtil.getSemesterStartEndDate(choosedChild.getSchool().getAcademicYear());
        if (datePair != null) {
            // The month and year attendance loads depend only on datePair being non-null, not on
            // its values.
            loadMissingForMonth(choosedChild);
            loadMissingForYear(choosedChild);
            // Semester averages cover the range from the first period's start to the second
            // period's end. They are tagged with the semester number that the first period
            // reports.
            loadRatesAvgForSemester(choosedChild, datePair.first.getStart(), datePair.second.getEnd(), datePair.first.getSemester());
            // When that semester is 2, a second range is built from getAcademicPeriod(0) with
            // argument 0. Its averages are stored under the semester number that the new pair
            // reports, so each semester gets its own rows through generateAvgRateId.
            if (datePair.first.getSemester() == 2) {
                datePair = FixUtil.getSemesterStartEndDate(choosedChild.getAcademicPeriod(0) + "", 0);
                loadRatesAvgForSemester(choosedChild, datePair.first.getStart(), datePair.second.getEnd(), datePair.first.getSemester());
            }
            // Year averages use their own date range, built from the child and today's date, not
            // from datePair.
            loadRatesAvgForYear(choosedChild);
        } else Log.e("12", "Semester period not found!!");

    }

    /**
     * Fetches per-subject average rates for the given dates and turns each result into one
     * SEMESTER_TYPE row. Each row carries the semester number, subject, average and child.
     */
    protected void loadRatesAvgForSemester(final Child child, String startDate, String endDate, final int semesterValue) {
        LOG.info("");
        rateApiHelper.loadChildAvgRateForPeriod(child, startDate, endDate, new GetAvgRatesForPeriodHandler.Listener() {
            @Override
            public void onReceiveAvgRatesSuccess(List<RateAvgApiModel> children) {
                LOG.info("");
                ArrayList<RateAvgDbModel> dbModels = new ArrayList<>();
                for (RateAvgApiModel apiModel : children) {
                    RateAvgDbModel dbModel = new RateAvgDbModel();
                    dbModel.periodType = PeriodType.SEMESTER_TYPE.index;
                    dbModel.semesterValue = semesterValue;
                    dbModel.subjectId = apiModel.getSubjectId();
                    dbModel.rateValue = apiModel.getAvgRate();
                    dbModel.subject = apiModel.getSubjectTitle();
                    dbModel.childId = child.getId();
                    // The id includes the semester number, so averages for semester 1 and semester
                    // 2 of the same subject have different ids. For example, child 42, subject 7
                    // and semester 2 give "42_7_<SEMESTER_TYPE.index>_2".
                    dbModel.id = generateAvgRateId(dbModel, child);
                    dbModels.add(dbModel);
                }
                insertRatesAvg(dbModels);
            }

            @Override
            public void onReceiveAvgRatesFailure() {
                LOG.info("");
            }
        });
    }

    /**
     * Used only by the semester path; loadRatesAvgForYear does the same insert inline. Both
     * callbacks only log.
     */
    private void insertRatesAvg(ArrayList<RateAvgDbModel> dbItems) {


        databaseHelper.getSubjectAvgRateTableHelper().insert(dbItems, new IInsertModelListener<RateAvgDbModel>() {
            @Override
            public void insertSuccess() {
                LOG.info("");
            }

            @Override
            public void insertFail() {
                LOG.info("");
            }
        });
    }

    /**
     * Builds "childId_subjectId_periodType_semesterValue". Year rows never set semesterValue, so
     * they use whatever default RateAvgDbModel holds. They are kept apart from semester rows by
     * periodType.
     */
    protected String generateAvgRateId(RateAvgDbModel dbModel, Child child) {
        return String.format("%d_%d_%d_%d", child.getId(), dbModel.subjectId, dbModel.periodType, dbModel.semesterValue);
    }

    /**
     * The range runs from the date that DateTimeUtil.calculateAcademicYearStartDate returns for
     * the child up to today. Both ends are formatted as yyyy-MM-dd for the API.
     */
    protected void loadRatesAvgForYear(final Child child) {
        LOG.info("");
        String startDate = DateTimeUtil.format(DateTimeUtil.calculateAcademicYearStartDate(child), "yyyy-MM-dd");
        String endDate = DateTimeUtil.format(new Date(), "yyyy-MM-dd");
        rateApiHelper.loadChildAvgRateForPeriod(child, startDate, endDate, new GetAvgRatesForPeriodHandler.Listener() {
            @Override
            public void onReceiveAvgRatesSuccess(List<RateAvgApiModel> children) {
                LOG.info("");
                List<RateAvgDbModel> dbModels = new ArrayList<>();
                for (RateAvgApiModel apiModel : children) {
                    RateAvgDbModel dbModel = new RateAvgDbModel();
                    // semesterValue is left unset for year rows, and that default value becomes
                    // part of each id.
                    dbModel.periodType = PeriodType.YEAR_TYPE.index;
                    dbModel.subjectId = apiModel.getSubjectId();
                    dbModel.rateValue = apiModel.getAvgRate();
                    dbModel.subject = apiModel.getSubjectTitle();
                    dbModel.childId = child.getId();
                    dbModel.id = generateAvgRateId(dbModel, child);
                    dbModels.add(dbModel);
                }

                databaseHelper.getSubjectAvgRateTableHelper().insert(dbModels, new IInsertModelListener<RateAvgDbModel>() {
                    @Override
                    public void insertSuccess() {
                        LOG.info("");
                    }

                    @Override
                    public void insertFail() {
                        LOG.info("");
                    }
                });

            }

            @Override
            public void onReceiveAvgRatesFailure() {
                LOG.info("");
            }
        });
    }

    /**
     * Attendance for the year covers the range from the first period's start to the second
     * period's end of getYeaStartEndDate. The result becomes a single row.
     */
    protected void loadMissingForYear(final Child child) {
        LOG.info("");
        Pair<OneAcademicPeriod, OneAcademicPeriod> datePair = FixUtil.getYeaStartEndDate(child.getSchool().getAcademicYear());
        String startDate = datePair.first.getStart();
        String endDate = datePair.second.getEnd();
        rateApiHelper.loadChildAvgMissingForPeriod(child, startDate, endDate, new GetAvgMissingForPeriodHandler.Listener() {
            @Override
            public void onReceiveAvgMissingSuccess(MissingAvgApiModel missing) {
                LOG.info("");
                MissingAvgDbModel dbModel = new MissingAvgDbModel();
                // The id is only "childId_periodType", so every reload for the same child and
                // period type writes the same id.
                dbModel.id = String.format("%d_%d", child.getId(), PeriodType.YEAR_TYPE.index);
                dbModel.periodType = PeriodType.YEAR_TYPE.index;
                dbModel.percentMissing = missing.getPercentMissing();
                dbModel.lessonQuantity = missing.getLessonQuantity();
                dbModel.missingQuantity = missing.getMissingQuantity();
                dbModel.childId = child.getId();
                databaseHelper.getMissingAvgTableHelper().insert(dbModel, new IInsertModelListener<MissingAvgDbModel>() {
                    @Override
                    public void insertSuccess() {
                        LOG.info("");
                    }

                    @Override
                    public void insertFail() {
                        LOG.info("");
                    }
                });

            }

            @Override
            public void onReceiveAvgMissingFailure() {
                LOG.info("");
            }
        });
    }

    /**
     * The month range is the one that DateTimeUtil.getMonthRangeByDate returns for the current
     * date. It is formatted as yyyy-MM-dd, like the year range.
     */
    protected void loadMissingForMonth(final Child child) {
        LOG.info("");
        Pair<Date, Date> datePair = DateTimeUtil.getMonthRangeByDate(new Date());
        String startDate = DateTimeUtil.format(datePair.first, "yyyy-MM-dd");
        String endDate = DateTimeUtil.format(datePair.second, "yyyy-MM-dd");
        rateApiHelper.loadChildAvgMissingForPeriod(child, startDate, endDate, new GetAvgMissingForPeriodHandler.Listener() {
            @Override
            public void onReceiveAvgMissingSuccess(MissingAvgApiModel missing) {
                LOG.info("");
                MissingAvgDbModel dbModel = new MissingAvgDbModel();
                // Uses MONTH_TYPE in the same id scheme as the year row, so a child's month and
                // year attendance are stored as two separate rows.
                dbModel.id = String.format("%d_%d", child.getId(), PeriodType.MONTH_TYPE.index);
                dbModel.periodType = PeriodType.MONTH_TYPE.index;
                dbModel.percentMissing = missing.getPercentMissing();
                dbModel.lessonQuantity = missing.getLessonQuantity();
                dbModel.missingQuantity = missing.getMissingQuantity();
                dbModel.childId = child.getId();
                databaseHelper.getMissingAvgTableHelper().insert(dbModel, new IInsertModelListener<MissingAvgDbModel>() {
                    @Override
                    public void insertSuccess() {
                        LOG.info("");
                    }

                    @Override
                    public void insertFail() {
                        LOG.info("");
                    }
                });

            }

            // A failure only logs, so the month row keeps whatever the database already held for
            // this id.
            @Override
            public void onReceiveAvgMissingFailure() {
                LOG.info("");
            }
        });
    }

}
