/*
 * Holds the state of a logged-in teacher account: profile details, school and class context,
 * lesson reference data such as themes, rates, parts, lesson types and topics, the items currently
 * chosen while editing lessons, and a set of endpoint URLs. The constructor tags the instance with
 * the teacher user type and creates an empty appointment part model, and fromProfile builds a
 * fresh teacher instance from any UserProfile by copying identity, flags, school data and tokens.
 * Most members only store and return values. A few accessors derive results: the photo URL
 * rewrite, academic year parsing by position, lesson type lookup by id and the support link
 * fallback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SchoolTeacher;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setters store the passed lists and objects by reference without copying, so a caller that later
 * changes a list it passed in also changes what this profile returns.
 */
public class TeacherProfile extends UserProfile {

    protected String mTitle;
    protected String mAlias;
    protected int mSchoolId;
    protected String mPhotoUri;
    /**
     * Starts at -1 until setOwnClassId is called, while idOfChoosedOwnClass below has no
     * initializer and so starts at 0.
     */
    protected int mOwnClassId = -1;
    protected int idOfChoosedOwnClass;
    protected TeacherScheduleElem mTeacherScheduleElem;
    protected List<OneLessonTheme> mThemes;
    protected List<OneRate> mRates;
    protected List<OneRate> mRatesMissing;
    protected List<OnePart> mParts;
    protected List<OneLessonType> mLessonTypes;
    protected List<OneTopicBig> mBigTopics;
    protected OnePart mChoosenPart;
    protected OneHomework mOneHomework;
    protected List<SchoolTeacher> mTeachers;

    protected List<OneAppointment> mAppointmentsTitles;
    protected OneAppointment mOneAppointment;

    /**
     * Keyed by OwnClass id and filled only through addOwnClass; adding a second class with the
     * same id replaces the first.
     */
    protected Map<Integer,OwnClass> mClassMap = new HashMap<>();
    protected List<OwnClass> mOwnClasses = new ArrayList<>();


    protected String mTopicsUrl;
    protected OneAppointmentPartModel mAppointmentPartModel;

    protected OneTopicBig mTopicBigMain;
    protected OneTopicBig mTopicBigSub;

    protected OneAcademicPeriod oneAcademicPeriod;

    protected String mAcademicYear;

    protected String achievementsUrl;
    protected String achievementValuesUrl;
    protected int schoolTypeId;
    private String teachersSchedulersUrl;
    private String teachersPartsUrl;
    private String schoolUrl;
    protected String ownClassUrl;
    private String academicYearUrl;
    /**
     * Set and read only through setOwnClasses and getOwnClasses; addOwnClass never touches this
     * list, so it and mClassMap must be kept in step by callers if both are used.
     */
    private List<OwnClass> ownClasses;
    private OneChild ownClassSelectedChild;
    private String supportLink;
    /**
     * Stays null until setGpdGroups is called, whereas gpdGroupTopics starts as an empty map that
     * callers fill through its getter.
     */
    protected Map<Integer, GpdGroup> gpdGroups;
    protected Map<Integer, List<GpdTopic>> gpdGroupTopics = new HashMap<>();

    /**
     * The user type comes from a lookup in UserDataRepo by the "teacher" key, and the part model
     * is created here so getAppointmentPartModel is non-null unless a caller sets null.
     */
    public TeacherProfile() {
        super();
        setUserType(UserDataRepo.getUserTypeIdByType("teacher"));
        mAppointmentPartModel = new OneAppointmentPartModel();
    }

    @Override
    public UserProfile fromProfile(UserProfile profile) {
        // Ignores the fields of this instance and always returns a new object; everything not
        // copied below, such as title, alias, photo, URLs and lists, keeps the constructor
        // defaults.
        TeacherProfile newProfile = new TeacherProfile();

        newProfile.setId(profile.getId());
        // Overwrites the teacher type the constructor just set with the source profile's type.
        newProfile.setUserType(profile.getUserType());

        newProfile.setPolicyConfirmed(profile.getPolicyConfirmed());
        newProfile.setEmailConfirmed(profile.getEmailConfirmed());
        // Goes through the overridden setter, so the value lands in mSchoolId; if the source is
        // itself a TeacherProfile, its getSchoolId also reads mSchoolId.
        newProfile.setSchoolId(profile.getSchoolId());
        newProfile.setSchool(profile.getSchool());
        newProfile.setDisplayParams(profile.getDisplayParams());
        newProfile.setThanks(profile.getThanks());

        newProfile.setRefreshToken(profile.getRefreshToken());
        newProfile.setToken(profile.getToken());
        newProfile.setTokenExp(profile.getTokenExp());

        return newProfile;
    }

    @Override
    public int getId() {
        // Reads the id field inherited from UserProfile directly.
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    /**
     * Returns the stored value unchanged, unlike getPhotoUri, which rewrites it and appends a
     * token.
     */
    public String getSendPhotoUri(){
        return this.mPhotoUri;
    }

    /**
     * Returns "none" when no photo is stored. A value already containing "diary" is returned as
     * is; otherwise every "avatar" is replaced with "diary/avatar" and the URL token is appended,
     * so "/avatar/5.jpg" becomes "/diary/avatar/5.jpg" followed by the token.
     */
    public String getPhotoUri() {

        String photoUri = "none";
        if(this.mPhotoUri != null) {
            // Prints to standard output on each call where a photo is stored.
            System.out.println("mPhotoUri" + mPhotoUri);
            if(mPhotoUri.contains("diary")){
                photoUri = mPhotoUri;
            } else {
                photoUri =  mPhotoUri.replace("avatar", "diary/avatar") + UserDataRepo.getInstance().getTokenForURL();
            }
        }
        return photoUri;

    }

    public void setPhotoUri(String photoUri) {
        this.mPhotoUri = photoUri;
    }

    public int getOwnClassId() {
        return mOwnClassId;
    }

    public void setOwnClassId(int mOwnClassId) {
        this.mOwnClassId = mOwnClassId;
    }

    public List<OneLessonTheme> getThemes() {
        return mThemes;
    }

    public void setThemes(List<OneLessonTheme> themes) {
        this.mThemes = themes;
    }

    public TeacherScheduleElem getTeacherScheduleElem() {
        return mTeacherScheduleElem;
    }

    public void setTeacherScheduleElem(TeacherScheduleElem teacherScheduleElem) {
        this.mTeacherScheduleElem = teacherScheduleElem;
    }

    public List<OneRate> getRates() {
        return mRates;
    }

    public void setRates(List<OneRate> mRates) {
        this.mRates = mRates;
    }

    public List<OneLessonType> getLessonTypes() {
        return mLessonTypes;
    }

    public void setLessonTypes(List<OneLessonType> lessonTypes) {
        this.mLessonTypes = lessonTypes;
    }

    /**
     * Linear search returning the first type whose id matches, or null when the list was never set
     * or holds no match.
     */
    public OneLessonType getLessonTypeById(int id) {
        if (mLessonTypes == null) return null;
        for (OneLessonType oneLessonType : mLessonTypes) {
            if (oneLessonType.getId() == id) return oneLessonType;
        }
        return null;
    }

    public List<OneTopicBig> getBigTopics() {
        return mBigTopics;
    }

    public void setBigTopics(List<OneTopicBig> bigTopics) {
        this.mBigTopics = bigTopics;
    }

    public List<OneRate> getRatesMissing() {
        return mRatesMissing;
    }

    public void setRatesMissing(List<OneRate> ratesMissing) {
        // Logs at error level on every call, whatever the argument.
        Log.e(this.getClass().getName(), "setRatesMissing");
        this.mRatesMissing = ratesMissing;
    }

    public List<OnePart> getParts() {
        return mParts;
    }

    public void setParts(List<OnePart> mParts) {
        this.mParts = mParts;
    }

    public OnePart getChoosenPart() {
        return mChoosenPart;
    }

    public void setChoosenPart(OnePart choosenPart) {
        this.mChoosenPart = choosenPart;
    }

    public OneHomework getOneHomework() {
        return mOneHomework;
    }

    public void setOneHomework(OneHomework oneHomework) {
        this.mOneHomework = oneHomework;
    }

    public OneAppointment getOneAppointment() {
        return mOneAppointment;
    }

    public void setOneAppointment(OneAppointment oneAppointment) {
        this.mOneAppointment = oneAppointment;
    }

    public List<SchoolTeacher> getTeachers() {
        return mTeachers;
    }

    public void setTeachers(List<SchoolTeacher> mTeachers) {
        this.mTeachers = mTeachers;
    }

    public void addTeacher(SchoolTeacher teacher) {
        // Creates the list on first use so teachers can be added without calling setTeachers
        // first.
        if (mTeachers == null) mTeachers = new ArrayList<>();
        this.mTeachers.add(teacher);
    }

    public OwnClass getOwnClassFromMap(int key){
        // Returns null when no class with this id was added.
        return mClassMap.get(key);
    }

    public void addOwnClass(OwnClass ownClass) {
        mClassMap.put(ownClass.getId(),ownClass);
    }

    public int getIdOfChoosedOwnClass() {
        return idOfChoosedOwnClass;
    }

    public void setIdOfChoosedOwnClass(int idOfChoosedOwnClass) {
        this.idOfChoosedOwnClass = idOfChoosedOwnClass;
    }

    @Override
    public int getSchoolId() {
        return mSchoolId;
    }

    @Override
    public void setSchoolId(int mSchoolId) {
        this.mSchoolId = mSchoolId;
    }

    public String getTopicsUrl() {
        return mTopicsUrl;
    }

    public void setTopicsUrl(String mTopicsUrl) {
        this.mTopicsUrl = mTopicsUrl;
    }

    public OneAppointmentPartModel getAppointmentPartModel() {
        return mAppointmentPartModel;
    }

    public void setAppointmentPartModel(OneAppointmentPartModel appointmentPartModel) {
        this.mAppointmentPartModel = appointmentPartModel;
    }

    public OneTopicBig getTopicBigMain() {
        return mTopicBigMain;
    }

    public void setTopicBigMain(OneTopicBig topicBigMain) {
        this.mTopicBigMain = topicBigMain;
    }

    public OneTopicBig getTopicBigSub() {
        return mTopicBigSub;
    }

    public void setTopicBigSub(OneTopicBig topicBigSub) {
        this.mTopicBigSub = topicBigSub;
    }

    public List<OneAppointment> getAppointmentsTitles() {
        return mAppointmentsTitles;
    }

    public void setAppointmentsTitles(List<OneAppointment> mAppointmentsTitles) {
        this.mAppointmentsTitles = mAppointmentsTitles;
    }

    public OneAcademicPeriod getOneAcademicPeriod() {
        return oneAcademicPeriod;
    }

    public void setOneAcademicPeriod(OneAcademicPeriod oneAcademicPeriod) {
        this.oneAcademicPeriod = oneAcademicPeriod;
    }

    /**
     * Requires setAcademicYear to have been called with a non-null value. An empty string gives 0.
     * A single value is returned whatever the position. Otherwise the comma-separated entry at
     * that position is parsed: for "7,9", position 1 gives 9. An out-of-range position throws
     * ArrayIndexOutOfBoundsException, and entries with spaces, such as "7, 9", throw
     * NumberFormatException because parseInt does not trim.
     */
    public int getAcademicYear(int position) {
        if (mAcademicYear.isEmpty()){
            return 0;
        }else {
            String[] years = mAcademicYear.split(",");
            if (years.length == 1){
                return   Integer.parseInt(years[0]);
            }else {
                return Integer.parseInt(years[position]);
            }
        }
    }

    /**
     * Returns the raw comma-separated string that the positional overload parses.
     */
    public String getAcademicYear() {
        return this.mAcademicYear;
    }

    public void setAcademicYear(String academicYear) {
        this.mAcademicYear = academicYear;
    }

    public void setAchievementsUrl(String achievementsUrl) {
        this.achievementsUrl = achievementsUrl;
    }

    public String getAchievementsUrl() {
        return achievementsUrl;
    }

    public void setAchievementValuesUrl(String achievementValuesUrl) {
        this.achievementValuesUrl = achievementValuesUrl;
    }

    public String getAchievementValuesUrl() {
        return achievementValuesUrl;
    }

    public void setSchoolTypeId(int schoolTypeId) {
        this.schoolTypeId = schoolTypeId;
    }

    public int getSchoolTypeId() {
        return schoolTypeId;
    }

    public void setTeachersSchedulersUrl(String teachersSchedulersUrl) {
        this.teachersSchedulersUrl = teachersSchedulersUrl;
    }

    public String getTeachersSchedulersUrl() {
        return this.teachersSchedulersUrl;
    }

    public void setTeachersPartsUrl(String teachersPartsUrl) {
        this.teachersPartsUrl = teachersPartsUrl;
    }

    public String getTeachersPartsUrl() {
        return teachersPartsUrl;
    }

    public void setSchoolUrl(String schoolUrl) {
        this.schoolUrl = schoolUrl;
    }

    public String getSchoolUrl() {
        return schoolUrl;
    }

    public void setOwnClassUrl(String ownClassUrl) {
        this.ownClassUrl = ownClassUrl;
    }

    public String getOwnClassUrl() {
        return ownClassUrl;
    }

    public void setAcademicYearUrl(String academicYearUrl) {
        this.academicYearUrl = academicYearUrl;
    }

    public String getAcademicYearUrl() {
        return academicYearUrl;
    }

    public void setOwnClasses(List<OwnClass> ownClasses) {
        this.ownClasses = ownClasses;
    }

    public List<OwnClass> getOwnClasses() {
        return ownClasses;
    }

    public void setOwnClassSelectedChild(OneChild ownClassSelectedChild) {
        this.ownClassSelectedChild = ownClassSelectedChild;
    }

    public OneChild getOwnClassSelectedChild() {
        return ownClassSelectedChild;
    }

    public void setSupportLink(String supportLink) {
        this.supportLink = supportLink;
    }

    public String getSupportLink() {
        // Falls back to a fixed default link when nothing is stored, when the stored text is the
        // literal string "null", or when it is empty.
        if (this.supportLink == null || this.supportLink.equals("null") || this.supportLink.isEmpty()){
            return "https://helpdesk.example/servicedesk/customer/portal/3";
        }else {
            return supportLink;
        }
    }

    public void setGpdGroups(Map<Integer,GpdGroup> gpdGroups) {
        this.gpdGroups = gpdGroups;
    }

    public Map<Integer, GpdGroup> getGpdGroups() {
        return gpdGroups;
    }

    /**
     * Returns the live map, not a copy, so callers add and remove group topics through it
     * directly.
     */
    public Map<Integer, List<GpdTopic>> getGpdGroupTopics() {
        return gpdGroupTopics;
    }
}
