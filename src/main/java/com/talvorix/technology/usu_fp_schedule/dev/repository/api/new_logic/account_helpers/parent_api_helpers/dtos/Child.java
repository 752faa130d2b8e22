/*
 * Holds one child's account data: display info, a set of server link URLs, prepaid subscription
 * and tariff state, and lists of rates, periods, teachers and absence records. Builder.parse reads
 * a JSON object into a new instance, pulling links from its Links and Actions objects through
 * URLSingleDb.getLink and deriving the cost string from the subscription id as it goes. The
 * Parcelable part writes and reads only the scalar and string fields in one fixed order, so lists,
 * display params, the school and the current tariff do not survive a parcel round trip.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.GetDisplayChooseInterface;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.SchoolItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Child implements GetDisplayChooseInterface, Parcelable {
    protected int id;
    /**
     * Source of the photo, title and alias; when it is null all three return null.
     */
    protected DisplayParams mDisplayParams;

    protected int mSchoolId;
    protected String mSchoolLink;
    protected String mAppointmentLink;
    protected String mClassLink;
    protected String mRatesLink;
    protected String mRatesAvgLink;
    protected String mPhoneLink;
    protected String mAvgMissingLink;
    protected String mPartsLink;
    protected String mExcerptsGetLink;
    protected String mExcerptsGenerateLink;

    protected String mPrepaidFinishDate;
    protected DateClass mPrepareDateClass;
    protected int mPrepaidTariffId;
    protected String mSubId;
    protected Map<String, String> mMustPrepareIdentifyMap;

    protected String mAvaibleShortTarif;
    protected String mAvaibleTarif;
    protected String mCost;

    protected List<OneAcademicPeriod> mPeriods;

    protected ChildClass mChildClass;

    protected List<OneRateParent> mRates;
    protected List<SubjectRatesFile> mFilesRates;
    protected List<OneRateParent> mRatesMissing;

    protected List<OneLessonType> mLessonTypes;
    protected List<SchoolTeacher> mSchoolTeachers;

    protected OneTarif mCurrentTarif;

    protected boolean isFreeOrg;

    /**
     * Starts as an empty SchoolItem rather than null so getAcademicPeriod can read it before
     * setSchool is called. It is not parcelled, so a Child rebuilt from a Parcel also gets a fresh
     * empty one.
     */
    protected SchoolItem school = new SchoolItem();

    public Child() {
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DisplayParams getDisplayParams() {
        return mDisplayParams;
    }

    public void setDisplayParams(DisplayParams displayParams) {
        mDisplayParams = displayParams;
    }

    @Override
    public String getPhoto() {
        if (mDisplayParams != null)
            return mDisplayParams.getPhotoUri();
        return null;
    }

    /**
     * Prefers the nickname and falls back to the combined first-and-last-name string.
     */
    @Override
    public String getTitle() {
        if (mDisplayParams == null)
            return null;
        if (mDisplayParams.getNickName() != null)
            return mDisplayParams.getNickName();
        return mDisplayParams.getFirstAndLastName();
    }

    /**
     * Builds a two-letter alias from the first character of the first name and of the last name,
     * e.g. Anna and Ivanova give "AI". Only mDisplayParams itself is null-checked, so an empty or
     * null name part throws here.
     */
    @Override
    public String getAlias() {
        if (mDisplayParams == null)
            return null;
        return new StringBuilder()
                .append(mDisplayParams.getFirstName().charAt(0))
                .append(mDisplayParams.getLastName().charAt(0))
                .toString();
    }



    public String getSchoolLink() {
        return mSchoolLink;
    }

    public void setSchoolLink(String schoolLink) {
        mSchoolLink = schoolLink;
    }

    public String getAppointmentLink() {
        return mAppointmentLink;
    }

    public void setAppointmentLink(String appointmentLink) {
        mAppointmentLink = appointmentLink;
    }

    public List<OneRateParent> getRates() {
        return mRates;
    }

    public void setRates(List<OneRateParent> rates) {
        mRates = rates;
    }

    public List<OneRateParent> getRatesMissing() {
        return mRatesMissing;
    }

    public void setRatesMissing(List<OneRateParent> ratesMissing) {
        mRatesMissing = ratesMissing;
    }

    public List<OneLessonType> getLessonTypes() {
        return mLessonTypes;
    }

    public void setLessonTypes(List<OneLessonType> lessonTypes) {
        mLessonTypes = lessonTypes;
    }

    public List<SchoolTeacher> getOneTeachers() {
        return mSchoolTeachers;
    }

    public void setOneTeachers(List<SchoolTeacher> schoolTeachers) {
        mSchoolTeachers = schoolTeachers;
    }

    public String getClassLink() {
        return mClassLink;
    }

    public void setClassLink(String classLink) {
        mClassLink = classLink;
    }

    public String getRatesLink() {
        return mRatesLink;
    }

    public void setRatesLink(String ratesLink) {
        mRatesLink = ratesLink;
    }

    public String getRatesAvgLink() {
        return mRatesAvgLink;
    }

    public void setRatesAvgLink(String ratesAvgLink) {
        mRatesAvgLink = ratesAvgLink;
    }

    public List<OneAcademicPeriod> getAcademicPeriods() {
        return mPeriods;
    }

    public void setPeriods(List<OneAcademicPeriod> periods) {
        mPeriods = periods;
    }

    /**
     * Creates the list on first use, so periods can be added without calling setPeriods first.
     */
    public void addPeriod(OneAcademicPeriod period) {
        if (mPeriods == null)
            mPeriods = new ArrayList<>();
        mPeriods.add(period);
    }

    public ChildClass getChildClass() {
        return mChildClass;
    }

    public void setChildClass(ChildClass childClass) {
        mChildClass = childClass;
    }

    public OneTarif getCurrentTarif() {
        return mCurrentTarif;
    }

    public void setCurrentTarif(OneTarif currentTarif) {
        mCurrentTarif = currentTarif;
    }

    public String getPrepaidFinishDate() {
        return mPrepaidFinishDate;
    }

    /**
     * Null, empty and the literal text "null" clear both the string and its DateClass together. If
     * DateClass parsing throws, the string is still stored and mPrepareDateClass keeps whatever it
     * held before.
     */
    public void setPrepaidFinishDate(String prepaidFinishDate) {
        if (prepaidFinishDate == null || prepaidFinishDate.length() == 0 || prepaidFinishDate.equals("null")) {
            mPrepaidFinishDate = null;
            mPrepareDateClass = null;
        } else {
            mPrepaidFinishDate = prepaidFinishDate;
            try {
                mPrepareDateClass = new DateClass(prepaidFinishDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getPrepaidTariffId() {
        return mPrepaidTariffId;
    }

    public void setPrepaidTariffId(int prepaidTariffId) {
        mPrepaidTariffId = prepaidTariffId;
    }

    public String getSubId() {
        return mSubId;
    }

    public void setPrepaidSubId(String subId) {
        // Logs every call, including ones whose value is then ignored.
        Log.e(getClass().getName(), "setPrepaidSubId " + subId);
        // Null, empty and the literal "null" are ignored, which leaves the previous id and cost in
        // place.
        if (subId != null && !subId.isEmpty() && !subId.equals("null")) {
            mSubId = subId;
            // The cost is the text from index 1 up to the first underscore: a value "a250_m" gives
            // "250". With no underscore, indexOf returns -1 and substring throws; an underscore at
            // index 0 also throws. In either case mSubId is already assigned, and inside
            // Builder.parse the throw makes create return null.
            String cost = subId.substring(1, subId.indexOf("_"));
            setCost(cost);
        }
    }

    /**
     * Always false; no field is consulted.
     */
    public boolean mustPay() {
        return false;
    }

    public Map<String, String> getMustPrepareIdentifyMap() {
        return mMustPrepareIdentifyMap;
    }

    public void setMustPrepareIdentifyMap(Map<String, String> mustPrepareIdentifyMap) {
        mMustPrepareIdentifyMap = mustPrepareIdentifyMap;
    }

    public DateClass getPrepareDateClass() {
        return mPrepareDateClass;
    }

    public void setPrepareDateClass(DateClass prepareDateClass) {
        mPrepareDateClass = prepareDateClass;
    }

    public String getPhoneLink() {
        return mPhoneLink;
    }

    public void setPhoneLink(String phoneLink) {
        mPhoneLink = phoneLink;
    }

    public String getAvgMissingLink() {
        return mAvgMissingLink;
    }

    public void setAvgMissingLink(String avgMissingLink) {
        mAvgMissingLink = avgMissingLink;
    }

    public String getAvaibleShortTarif() {
        return mAvaibleShortTarif;
    }

    public void setAvaibleShortTarif(String avaibleShortTarif) {
        mAvaibleShortTarif = avaibleShortTarif;
    }

    public String getAvaibleTarif() {
        return mAvaibleTarif;
    }

    public void setAvaibleTarif(String avaibleTarif) {
        // Derives the cost the same way as setPrepaidSubId but with no null or "null" guard. The
        // substring runs before the assignment, so a value without an underscore throws and
        // changes nothing. A successful call overwrites any cost set earlier from the subscription
        // id.
        String t = avaibleTarif.substring(1, avaibleTarif.indexOf("_"));
        mAvaibleTarif = avaibleTarif;
        setCost(t);
    }

    public String getCost() {
        return mCost;
    }

    public void setCost(String cost) {
        mCost = cost;
    }

    public String getPartsLink() {
        return mPartsLink;
    }

    public void setPartsLink(String partsLink) {
        mPartsLink = partsLink;
    }

    public boolean isFreeOrg() {
        return isFreeOrg;
    }

    public void setFreeOrg(boolean freeOrg) {
        isFreeOrg = true;
    }

    public String getmExcerptsGetLink() {
        return mExcerptsGetLink;
    }

    public void setmExcerptsGetLink(String mExcerptsGetLink) {
        this.mExcerptsGetLink = mExcerptsGetLink;
    }

    /**
     * Counts entries flagged as new; gives 0 when the file list has never been set.
     */
    public int getCountOfUnreadPdf() {
        int count = 0;
        if (mFilesRates != null){
            for (SubjectRatesFile rate : mFilesRates) {
                if (rate.isNew()) count++;
            }
        }
        return count;
    }

    public List<SubjectRatesFile> getmFilesRates() {
        return mFilesRates;
    }

    public void setmFilesRates(List<SubjectRatesFile> mFilesRates) {
        this.mFilesRates = mFilesRates;
    }

    /**
     * Creates the list lazily, like addPeriod.
     */
    public void addFilesRates(SubjectRatesFile rates) {
        if (mFilesRates == null)
            mFilesRates = new ArrayList<>();
        mFilesRates.add(rates);
    }

    /**
     * Each pass removes one entry whose url equals the argument. The loop breaks right after
     * remove so the for-each iterator is not used on the changed list, and a Runnable posted to a
     * new Handler repeats the search later to take out any further matches, stopping when a pass
     * finds none. Needs mFilesRates and url to be non-null, and new Handler() needs a Looper on
     * the calling thread.
     */
    public void removeFileByUrl(String url){
        for (SubjectRatesFile subjectRatesFile : mFilesRates) {
            if (url.equals(subjectRatesFile.getUrl())){
                mFilesRates.remove(subjectRatesFile);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        removeFileByUrl(url);
                    }
                });
                break;
            }
        }
    }

    public String getmExcerptsGenerateLink() {
        return mExcerptsGenerateLink;
    }

    public void setmExcerptsGenerateLink(String mExcerptsGenerateLink) {
        this.mExcerptsGenerateLink = mExcerptsGenerateLink;
    }

    /**
     * Reads the school's comma-separated academic year string. Null or empty gives 0. A string of
     * only commas splits to an empty array and gives the current calendar year. A single entry is
     * returned whatever i is, e.g. "2023" gives 2023. Otherwise entry i is parsed, so "2022,2023"
     * with i = 1 gives 2023. An i outside the array, or an entry with spaces or non-digits,
     * throws.
     */
    public int getAcademicPeriod(int i) {
        if (school.getAcademicYear() == null || school.getAcademicYear().isEmpty()){
            return 0;
        }

        String academicYears[] = school.getAcademicYear().split(",");

        if (academicYears.length == 0){
            return GregorianCalendar.getInstance().get(Calendar.YEAR);
        }
        else if (academicYears.length == 1){
            return Integer.parseInt(academicYears[0]);
        }
        else {
            return Integer.parseInt(academicYears[i]);
        }
    }

    public static class Builder {
        /**
         * Leaves mJsonObject null, so parse fails with a NullPointerException unless the object is
         * set before parse runs.
         */
        protected Builder() {

        }

        public Builder(JSONObject jsonObject) {
            mJsonObject = jsonObject;
        }

        protected JSONObject mJsonObject;

        /**
         * Swallows any exception from parse, printing its stack trace, and returns null, so
         * callers have to null-check the result.
         */
        public Child create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Links, Actions, PrepaidFinishDate, PrepaidSubscriptionId, AvailablePaidTariff and
         * PrepaidTariff are read with get calls and must be present, or a JSONException ends the
         * parse. Id and SchoolId default to 0 and PrepaidTariffId to -1.
         */
        protected Child parse() throws Exception {

            Child child = new Child();
            DisplayParams.Builder displayParamsB = new DisplayParams.Builder(mJsonObject);
            DisplayParams displayParams = displayParamsB.create();
            child.setDisplayParams(displayParams);

            JSONObject linksJson = mJsonObject.getJSONObject("Links");

            JSONObject actionsJson = mJsonObject.getJSONObject("Actions");

            child.setId(mJsonObject.optInt("Id", 0));
            child.setSchoolId(mJsonObject.optInt("SchoolId", 0));
            child.setAppointmentLink(URLSingleDb.getLink(linksJson, "Appointment"));
            child.setSchoolLink(URLSingleDb.getLink(linksJson, "School"));
            child.setClassLink(URLSingleDb.getLink(linksJson, "Class"));
            child.setRatesLink(URLSingleDb.getLink(linksJson, "Rate"));
            child.setRatesAvgLink(URLSingleDb.getLink(linksJson, "RateAvg"));
            child.setPhoneLink(URLSingleDb.getLink(linksJson, "Phone"));
            child.setAvgMissingLink(URLSingleDb.getLink(linksJson, "AvgMissing"));
            child.setPartsLink(URLSingleDb.getLink(linksJson, "Parts"));
            child.setmExcerptsGetLink(URLSingleDb.getLink(linksJson, "Excerpts"));
            child.setmExcerptsGenerateLink(URLSingleDb.getLink(actionsJson, "GenExcerpts"));


            // Goes through setPrepaidFinishDate so the DateClass is built or cleared together with
            // the string.
            String finishDate = mJsonObject.getString("PrepaidFinishDate");
            child.setPrepaidFinishDate(finishDate);
            String subId = mJsonObject.getString("PrepaidSubscriptionId");
            // Also sets the cost from the id; see setPrepaidSubId for the format it needs.
            child.setPrepaidSubId(subId);

            // Lower-cased and stored as it is; setAvaibleShortTarif derives no cost, unlike
            // setAvaibleTarif.
            String avaibleShortTarif = mJsonObject.getString("AvailablePaidTariff").toLowerCase();
            child.setAvaibleShortTarif(avaibleShortTarif);

            String freeOrg = mJsonObject.getString("PrepaidTariff");
            child.setFreeOrg(freeOrg.equals("Free.Org"));

            child.setCreateAbsentDocLink(URLSingleDb.getLink(linksJson, "AssignmentMedicalCertificate"));

            child.setUpdateAbsentDocLink(URLSingleDb.getLink(linksJson, "UpdateMedicalCertificate"));

            child.setDeleteAbsentDocLink(URLSingleDb.getLink(linksJson, "DeleteMedicalCertificate"));

            child.setAbsentsListLink(URLSingleDb.getLink(linksJson, "MedicalCertificatesList"));

            child.setAttachedFileLink(URLSingleDb.getLink(linksJson, "AttachedFile"));

            // -1 marks no prepaid tariff. It stays when the key is absent, the value is empty or
            // the text "null", or parseInt fails, since the try block swallows each of these.
            int prepaidTariffId = -1;
            try {
                String string = mJsonObject.getString("PrepaidTariffId");
                if (string != null) {
                    if (string.length() > 0 && !string.equals("null"))
                        prepaidTariffId = Integer.parseInt(string);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            child.setPrepaidTariffId(prepaidTariffId);

            return child;
        }
    }

    public int getSchoolId() {
        return mSchoolId;
    }

    public void setSchoolId(int schoolId) {
        mSchoolId = schoolId;
    }

    public void setSchool(SchoolItem school) {
        this.school = school;
    }

    public SchoolItem getSchool() {
        return school;
    }

    public void setTeachersLink(String teachersLink) {
        this.teachersLink = teachersLink;
    }

    public String getTeachersLink() {
        return teachersLink;
    }

    public void setSchoolParentToken(String schoolParentToken) {
        this.schoolParentToken = schoolParentToken;
    }

    public String getSchoolParentToken() {
        // When the signed-in profile is a child, that user's own token is returned and the stored
        // parent token is ignored. This needs UserDataRepo to have a current profile set.
        if (UserDataRepo.getInstance().getCurrentUserProfile().isChild()) {
            return UserDataRepo.getInstance().getUserToken();
        }
        return schoolParentToken;
    }

    public void setCreateAbsentDocLink(String createAbsentDocLink) {
        this.createAbsentDocLink = createAbsentDocLink;
    }

    public String getCreateAbsentDocLink() {
        return createAbsentDocLink;
    }

    public void setAbsentsListLink(String absentsListLink) {
        this.absentsListLink = absentsListLink;
    }

    public String getAbsentsListLink() {
        return absentsListLink;
    }

    public void setAttachedFileLink(String attachedFilesLink) {
        this.attachedFilesLink = attachedFilesLink;
    }

    public String getAttachedFilesLink() {
        return attachedFilesLink;
    }

    public void setAbsentItems(List<AbsentItem> absentItems) {
        this.absentItems = absentItems;
    }

    public List<AbsentItem> getAbsentItems() {
        return absentItems;
    }

    public void setAbsentTypes(List<AbsentType> absentTypes) {
        this.absentTypes = absentTypes;
    }

    public List<AbsentType> getAbsentTypes() {
        return absentTypes;
    }

    public void setUpdateAbsentDocLink(String updateAbsentDocLink) {
        this.updateAbsentDocLink = updateAbsentDocLink;
    }

    public String getUpdateAbsentDocLink() {
        return updateAbsentDocLink;
    }

    public void setDeleteAbsentDocLink(String deleteAbsentDocLink) {
        this.deleteAbsentDocLink = deleteAbsentDocLink;
    }

    public String getDeleteAbsentDocLink() {
        return deleteAbsentDocLink;
    }

    public String getAcademicYearUrl() {
        return academicYearUrl;
    }

    public void setAcademicYearUrl(String academicYearUrl) {
        this.academicYearUrl = academicYearUrl;
    }

    /**
     * Initialised here, so a Child rebuilt from a Parcel still has empty, non-null absence lists;
     * field initialisers run before the Parcel constructor body.
     */
    private List<AbsentItem> absentItems = new ArrayList<>();
    private List<AbsentType> absentTypes = new ArrayList<>();

    private String teachersLink;
    private String createAbsentDocLink;
    private String absentsListLink;
    private String attachedFilesLink;
    private String updateAbsentDocLink;
    private String deleteAbsentDocLink;
    private String schoolParentToken;
    private String academicYearUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only misaligns every later read. Display params, the lists, the identify
     * map, the child class, the current tariff and the school are not in the parcel and come back
     * null or at their initial values.
     */
    protected Child(Parcel in) {
        id = in.readInt();
        mSchoolId = in.readInt();
        mSchoolLink = in.readString();
        mAppointmentLink = in.readString();
        mClassLink = in.readString();
        mRatesLink = in.readString();
        mRatesAvgLink = in.readString();
        mPhoneLink = in.readString();
        mAvgMissingLink = in.readString();
        mPartsLink = in.readString();
        mExcerptsGetLink = in.readString();
        mExcerptsGenerateLink = in.readString();
        mPrepaidFinishDate = in.readString();
        // Uses DateClass's class loader so the nested Parcelable can be found when the parcel is
        // read.
        mPrepareDateClass = in.readParcelable(DateClass.class.getClassLoader());
        mPrepaidTariffId = in.readInt();
        mSubId = in.readString();
        mAvaibleShortTarif = in.readString();
        mAvaibleTarif = in.readString();
        mCost = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, matching writeToParcel.
        isFreeOrg = in.readByte() != 0;
        teachersLink = in.readString();
        createAbsentDocLink = in.readString();
        absentsListLink = in.readString();
        attachedFilesLink = in.readString();
        updateAbsentDocLink = in.readString();
        deleteAbsentDocLink = in.readString();
        schoolParentToken = in.readString();
        academicYearUrl = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR so the platform can rebuild instances and arrays.
     */
    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mSchoolId);
        dest.writeString(mSchoolLink);
        dest.writeString(mAppointmentLink);
        dest.writeString(mClassLink);
        dest.writeString(mRatesLink);
        dest.writeString(mRatesAvgLink);
        dest.writeString(mPhoneLink);
        dest.writeString(mAvgMissingLink);
        dest.writeString(mPartsLink);
        dest.writeString(mExcerptsGetLink);
        dest.writeString(mExcerptsGenerateLink);
        dest.writeString(mPrepaidFinishDate);
        // writeParcelable handles null, so a missing DateClass is written and reads back as null.
        dest.writeParcelable(mPrepareDateClass, flags);
        dest.writeInt(mPrepaidTariffId);
        dest.writeString(mSubId);
        dest.writeString(mAvaibleShortTarif);
        dest.writeString(mAvaibleTarif);
        dest.writeString(mCost);
        dest.writeByte((byte) (isFreeOrg ? 1 : 0));
        dest.writeString(teachersLink);
        dest.writeString(createAbsentDocLink);
        dest.writeString(absentsListLink);
        dest.writeString(attachedFilesLink);
        dest.writeString(updateAbsentDocLink);
        dest.writeString(deleteAbsentDocLink);
        dest.writeString(schoolParentToken);
        dest.writeString(academicYearUrl);
    }
}
