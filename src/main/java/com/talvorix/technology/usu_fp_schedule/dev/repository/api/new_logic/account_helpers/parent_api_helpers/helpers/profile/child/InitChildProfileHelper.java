/*
 * Loads a parent's view of one child by chaining asynchronous API requests and writing the results
 * into the ParentProfile held by UserDataRepo. getAllData fetches the profile, then the child, and
 * from there fans out into school parameters, academic semesters, child parts, class info, school
 * teachers and comment types, each request started inside the callback of the one it depends on.
 * Success callbacks parse data into the Child and the profile and then call tryInit, which counts
 * completions and notifies the listener once the count reaches MAX_INIT_REQUESTS_COUNT. Failure
 * callbacks show an error through CheckOnline, and apart from the class-info failure they do not
 * advance the count.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.GetProfileInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ChildClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneRateParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneSubject;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SchoolTeacher;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.base.IFamilyApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetAcademicYearHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetAcademicYearSemestersHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetAllChildInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetChildPartsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetSchoolParamsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetTeachersInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetChildClassInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetParentCommentsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatContact;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile.ProfileApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.TeacherCommentTypeDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.teacher_comment_type_table.AbstractTeacherCommentTypeTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works as a family API helper whose only public entry point here is getAllData. Each callback
 * mutates shared state (the profile and the completion counter) and reports progress only through
 * tryInit.
 */
public class InitChildProfileHelper implements IFamilyApiHelper
{
    protected Logger LOG = LoggerFactory.getLogger(getClass());
    protected Listener listener;
    protected InitChildProfileApiHelper apiHelper;
    /**
     * Incremented by tryInit and shared by every callback; nothing in this class resets it.
     */
    protected int initRequestsCount = 0;
    /**
     * Six matches the success path, where child info, school params, semesters, child parts, class
     * info and school teachers each call tryInit once. Adding or removing a tryInit call on that
     * path means changing this number, or the listener fires early or never.
     */
    protected int MAX_INIT_REQUESTS_COUNT = 6;
    /**
     * Every callback writes into this object, and the semester callbacks read the chosen child
     * from it rather than from their argument.
     */
    protected ParentProfile mParentProfile;

    /**
     * Used only for the parent-comment request in loadTeachersCommentTypes.
     */
    protected RateApiHelper rateApiHelper = new RateApiHelper();

    public InitChildProfileHelper(Listener listener)
    {
        LOG.info("");
        this.listener = listener;
        apiHelper = new InitChildProfileApiHelper();
        // The profile must already exist in UserDataRepo, since the callbacks dereference it
        // without a null check.
        mParentProfile = UserDataRepo.getInstance().getParentProfile();
    }

    @Override
    public void getAllData()
    {
        LOG.info("");
        // First link of the chain; every later request is started from a success callback below,
        // so nothing else runs if this one fails.
        apiHelper.loadProfileData(new GetProfileInfoHandler.Listener()
        {
            @Override
            public void onReceiveProfileSuccess(ProfileApiModel profileModel)
            {
                LOG.info("");
                mParentProfile.setConfigs(profileModel.getConfigs());
                // The profile's self link is the address of the child's full info, so the child
                // request can only start once the profile has arrived.
                apiHelper.loadChildInfoByUrl(profileModel.getSelfLink(), new GetAllChildInfoHandler.Listener()
                {
                    @Override
                    public void onReceiveChildInfoSuccess(Child child, DisplayParams displayParams)
                    {
                        LOG.info("");
                        try
                        {
                            // The child is added and marked as chosen before loadSchoolParams
                            // starts, because the semester callbacks later look up
                            // getChoosedChild() to store periods.
                            mParentProfile.setDisplayParams(displayParams);
                            mParentProfile.addChild(child);
                            mParentProfile.setChoosedChild(child);
                            loadSchoolParams(child);
                            // First of the counted completions; it runs right after
                            // loadSchoolParams has only started its request, not finished it.
                            tryInit();
                        }
                        catch (Exception e)
                        {
                            LOG.error("", e);
                            // Routes any exception to the failure path, which shows a connection
                            // error without counting, so the listener is not reached on this run.
                            onReceiveChildInfoFail();
                        }
                    }

                    @Override
                    public void onReceiveChildInfoFail()
                    {
                        LOG.error("");
                        CheckOnline.getInstance().showConnectError();
                    }

                    @Override
                    public void onConnectionError(Throwable t)
                    {
                        LOG.error("");
                        CheckOnline.getInstance().showConnectError();
                    }
                });
            }

            @Override
            public void onReceiveProfileFail(String error)
            {
                LOG.error("");
                // Shows the server's error text instead of the generic connection error used by
                // the other failures.
                CheckOnline.getInstance().showRequestError(error);
            }

            @Override
            public void onConnectionError(Throwable t)
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    protected void loadSchoolParams(Child child)
    {
        LOG.info("");
        apiHelper.loadSchoolParams(child.getSchoolLink(), new GetSchoolParamsHandler.Listener()
        {
            @Override
            public void onReceiveSchoolParamsSuccess(JSONObject schoolObject)
            {
                try
                {
                    // Embed carries three arrays parsed by the helpers below. Each helper returns
                    // whatever it parsed before hitting an error, so a bad element shortens a list
                    // rather than aborting this method.
                    JSONObject jsonObject = schoolObject.getJSONObject("Embed");
                    LOG.info("Child child child.getId() : " + child.getId());
                    child.setRates(new ArrayList<>());
                    child.setRates(parseEmbedRateValue(jsonObject.getJSONArray("RateValues")));
                    child.setLessonTypes(parseEmbedRateType(jsonObject.getJSONArray("RateTypes")));
                    child.setRatesMissing(parseEmbedMissing(jsonObject.getJSONArray("MissingTypes")));
                    // getString throws if AcademicYear is absent. The outer catch then logs it and
                    // skips every remaining step here, including the nested requests and tryInit.
                    child.getSchool().setAcademicYear(schoolObject.getString("AcademicYear"));

                    JSONObject jsonObject1 = schoolObject.getJSONObject("Links");
                    // The AcademicYear link is stored on the child, while the semesters request
                    // below builds its own URL from the school id.
                    String link = URLSingleDb.getLink(jsonObject1, "AcademicYear");
                    child.setAcademicYearUrl(link);

                    loadAcademicYearSemestersInfo(child);

                    String link1 = URLSingleDb.getLink(jsonObject1, "Teachers");
                    // The teachers link must be set before loadChildParts runs, because its nested
                    // class callback calls loadTeachersFromSchool, which reads
                    // child.getTeachersLink().
                    child.setTeachersLink(link1);
                    String link2 = URLSingleDb.getLink(jsonObject1, "SupportUrl");
                    child.getSchool().setSupportLink(link2);
                    loadChildParts(child);
                    // Kept in its own try so a malformed thanks entry leaves the profile's thanks
                    // unchanged and still lets the count advance below.
                    try
                    {
                        List<OneThank> list = new ArrayList<>();
                        list.add(new OneThank.Builder(schoolObject).create());
                        mParentProfile.setThanks(list);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Second completion on the success path, counted after both nested requests
                    // have been started.
                    tryInit();
                }
                catch (Exception e)
                {
                    // Any exception above ends up here without calling tryInit, so the count stays
                    // short of the maximum and the listener is not notified.
                    LOG.error("", e);
                }
            }

            @Override
            public void onReceiveSchoolParamsFail()
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t)
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    /**
     * Requests the periods behind the given link and appends each one to the profile's chosen
     * child, then counts one completion.
     */
    protected void loadAcademicYearInfo(String academicYearLink)
    {
        LOG.info("");
        apiHelper.getAcademicYear(academicYearLink, new GetAcademicYearHandler.Listener()
        {
            @Override
            public void onReceiveAcademicYearParamsSuccess(List<OneAcademicPeriod> periods)
            {
                LOG.info("");
                for (OneAcademicPeriod period : periods)
                {
                    mParentProfile.getChoosedChild().addPeriod(period);
                }
                tryInit();
            }

            @Override
            public void onReceiveAcademicYearParamsFail()
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t)
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    protected void loadAcademicYearSemestersInfo(Child child)
    {
        LOG.info("");

        // The URL is built from the school id rather than taken from a link. For example, school
        // id 17 gives the main URL followed by "/v1/17/AcademicSemester".
        String url = String.format("%s/v1/%d/AcademicSemester", URLSingleDb.getMainUrl(), child.getSchoolId());

        apiHelper.getAcademicYearSemesters(url, new GetAcademicYearSemestersHandler.Listener()
        {
            @Override
            public void onReceiveAcademicYearParamsSuccess(List<OneAcademicPeriod> periods)
            {
                LOG.info("");
                for (OneAcademicPeriod period : periods)
                {
                    // Periods go to the profile's chosen child, which getAllData set before the
                    // chain reached this request; nothing here removes earlier periods.
                    mParentProfile.getChoosedChild().addPeriod(period);
                }
                tryInit();
            }

            @Override
            public void onReceiveAcademicYearParamsFail()
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t)
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    protected void loadChildParts(Child child)
    {
        LOG.info("");
        apiHelper.getSchoolBoyParts(child.getPartsLink(), new GetChildPartsHandler.Listener()
        {
            @Override
            public void onReceivePartsInfoSuccess(List<OneSubject> subjectList, List<SchoolTeacher> teachers)
            {
                // Counts the parts completion before the nested class request starts, so a
                // class-info failure must make up the two counts that follow on the success path.
                tryInit();
                // Teachers are stored before the class request because its callback walks this
                // list to flag the class owner.
                child.setOneTeachers(teachers);

                // The embed parameter asks for the class teacher in the same class response.
                String url = child.getClassLink() + "?embed=ClassTeacher";

                apiHelper.getChildClassInfo(url, new GetChildClassInfoHandler.Listener()
                {
                    @Override
                    public void onReceiveClassInfoSuccess(ChildClass childClass)
                    {
                        child.setChildClass(childClass);

                        // Marks every teacher whose id equals the class owner id; if none match,
                        // no teacher is flagged and nothing else changes.
                        for (SchoolTeacher teacher : child.getOneTeachers())
                        {
                            if (teacher.getId() == childClass.getClassOwnerId())
                            {
                                teacher.setClassOwner(true);
                            }
                        }

                        // Both loads start only after setChildClass, because
                        // loadTeachersFromSchool reads child.getChildClass() when matching the
                        // class owner.
                        loadTeachersFromSchool(child);
                        // Comment types are loaded without calling tryInit on either outcome, so
                        // they never hold back the listener.
                        loadTeachersCommentTypes(child);
                        tryInit();
                    }

                    @Override
                    public void onReceiveClassInfoFail()
                    {
                        LOG.error("");
                        CheckOnline.getInstance().showConnectError();
                        // Two calls, because on this path neither the class-info success nor
                        // loadTeachersFromSchool will call tryInit, so this keeps the count able
                        // to reach six.
                        tryInit();
                        tryInit();
                    }
                });
            }

            @Override
            public void onReceivePartsInfoFail()
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t)
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    private void loadTeachersCommentTypes(Child child)
    {
        // The school id selects which parent comment list is fetched.
        int chuildSchoolId = child.getSchoolId();

        AbstractTeacherCommentTypeTableHelper helper = Application.getInstance()
                .getDatabaseHelper()
                .getCommentTypeTableHelper();
         // The table is cleared before the list is requested, and neither clear outcome is acted
         // upon.
         helper.clear(new IClearListener()
         {
             @Override
             public void clearSuccess()
             {
             }

             @Override
             public void clearFail()
             {
             }
         });

        // Neither outcome of this request calls tryInit, and a failure is only logged.
        rateApiHelper.loadParentCommentsList(chuildSchoolId, new GetParentCommentsHandler.Listener()
        {
            @Override
            public void onReceiveParentCommentsSuccess(List<RateParentCommentApiModel> comments)
            {
                LOG.info("");
                for (RateParentCommentApiModel comment : comments)
                {
                    // Each API comment becomes one table row carrying its id, title and rate value
                    // id.
                    TeacherCommentTypeDbModel newComment = new TeacherCommentTypeDbModel();

                    newComment.id = comment.getId();
                    newComment.title = comment.getTitle();
                    newComment.rateValueId = comment.getRateValueId();

                    // Rows are inserted one call at a time, and each insert result is only logged
                    // with the row's title.
                    helper.insert(newComment, new IInsertModelListener<TeacherCommentTypeDbModel>()
                    {
                        @Override
                        public void insertSuccess()
                        {
                            LOG.info("" + newComment.title);
                        }

                        @Override
                        public void insertFail()
                        {
                            LOG.info("" + newComment.title);
                        }
                    });
                }
            }

            @Override
            public void onReceiveParentCommentsFailure()
            {
                LOG.info("");
            }
        });
    }

    protected void loadTeachersFromSchool(Child child)
    {
        LOG.info("");
        // Set earlier in loadSchoolParams from the school's Links object.
        String teachersLink = child.getTeachersLink();
        apiHelper.getTeachersFromSchool(teachersLink, new GetTeachersInfoHandler.Listener()
        {
            @Override
            public void onReceiveTeachersInfoSuccess(List<SchoolTeacher> teacherList, List<ChatContact> contactList)
            {
                LOG.info("");
                // Copies display params from the school-wide list onto the child's data. For
                // example, with school teachers 5 and 9, class owner 5 and child teachers
                // containing 9, the class gets teacher 5's params and the child's entry 9 gets
                // teacher 9's.
                for (SchoolTeacher teacher : teacherList)
                {
                    // Each teacher is handled in its own try, so one failure is logged and the
                    // remaining teachers are still matched.
                    try
                    {
                        if (teacher.getId() == child.getChildClass().getClassOwnerId())
                        {
                            child.getChildClass().setClassTeacherDisplayParams(teacher.getDisplayParams());
                        }
                        for (SchoolTeacher teacher1 : child.getOneTeachers())
                        {
                            if (teacher1.getId() == teacher.getId())
                            {
                                teacher1.setDisplayParams(teacher.getDisplayParams());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LOG.error("", e);
                    }
                }
                // Sixth completion on the success path; it is reached after all teachers have been
                // processed, even if some of them failed.
                tryInit();
            }

            @Override
            public void onReceiveTeachersInfoFail()
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t)
            {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    /**
     * Builds one OneLessonType per array element, and on an exception returns the elements parsed
     * so far.
     */
    protected List<OneLessonType> parseEmbedRateType(JSONArray items)
    {
        LOG.info("");
        List<OneLessonType> list = new ArrayList<>();
        try
        {
            int c = items.length();
            for (int i = 0; i < c; i++)
            {
                JSONObject item = items.getJSONObject(i);
                list.add(new OneLessonType.Builder(item).create());
            }
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
        return list;
    }

    /**
     * Rate values are tagged type 0, ordered from highest to lowest value, and followed by one
     * extra entry. For example, values 3, 5, 4 come out as 5, 4, 3 and then the entry with value
     * -1.
     */
    protected List<OneRateParent> parseEmbedRateValue(JSONArray items)
    {
        LOG.info("");
        List<OneRateParent> list = new ArrayList<>();
        try
        {
            int c = items.length();
            for (int i = 0; i < c; i++)
            {
                JSONObject jsonObject = items.getJSONObject(i);
                OneRateParent rate = new OneRateParent.Builder(jsonObject).createRate();
                rate.setType(0);
                list.add(rate);
            }
            Collections.sort(list, new Comparator<OneRateParent>()
            {
                @Override
                public int compare(OneRateParent p1, OneRateParent p2)
                {
                    // Returns 1 when p1 is smaller, which moves larger values toward the front of
                    // the list.
                    return p1.getValue() < p2.getValue() ? 1 : -1;
                }
            });
            // The extra entry (id and value -1, type 2) is appended after sorting so it always
            // ends up last. If parsing throws first, it is left out and the returned list is
            // unsorted.
            OneRateParent rNull = new OneRateParent();
            rNull.setId(-1);
            rNull.setValue(-1);
            rNull.setTitle("Н");
            rNull.setType(2);
            list.add(rNull);
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
        return list;
    }

    /**
     * Missing types are tagged type 1 and kept in server order, with no sorting and no extra
     * entry.
     */
    protected List<OneRateParent> parseEmbedMissing(JSONArray items)
    {
        LOG.info("");
        List<OneRateParent> list = new ArrayList<>();
        try
        {
            int c = items.length();
            for (int i = 0; i < c; i++)
            {
                JSONObject jsonObject = items.getJSONObject(i);
                OneRateParent rate = new OneRateParent.Builder(jsonObject).createRate();
                rate.setType(1);
                list.add(rate);
            }
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
        return list;
    }

    // Notifies the listener once all init requests have reported back
    protected void tryInit()
    {
        initRequestsCount++;
        LOG.info("" + initRequestsCount);
        // With the default maximum of 6, calls one to five return here. The sixth call and any
        // later call reach the listener, since the counter is not reset.
        if (initRequestsCount < MAX_INIT_REQUESTS_COUNT)
        {
            return;
        }
        LOG.info("Done");
        listener.onInitDataGetEnd();
    }
}
