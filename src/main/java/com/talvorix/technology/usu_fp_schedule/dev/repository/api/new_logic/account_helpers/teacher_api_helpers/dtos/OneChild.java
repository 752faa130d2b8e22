/*
 * Holds one pupil's record as a teacher sees it: the name parts, a nickname, the health group ids,
 * the class id, a prepaid end date, rate objects, absences and parent contacts. Builder turns a
 * JSON object into an instance and returns null if parsing fails. Rates, absences, parents, the
 * class title and canSetRate are not read from JSON; they are filled in later through setters and
 * add methods. The name getters choose between the nickname and the joined name parts, and mustPay
 * depends on whether the prepaid date parsed into a DateClass.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatContact;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.sort_ukr_comparator.SortModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IModel through generateModelId. clone relies on Object.clone, so it is shallow: the
 * copy shares its lists and rate objects with the source.
 */
public class OneChild implements Cloneable, Parcelable, IModel {

    /**
     * Static logger shared by Builder parsing and by setPrepaidFinishDate when a date fails to
     * parse.
     */
    static Logger LOG = LoggerFactory.getLogger(OneChild.class);

    protected int mId;
    protected String mFirstName;
    protected String mSecondName;
    protected String mLastName;
    protected String mAvatarUrl;

    protected OneRate mOneRate;
    protected OneRate mOneRateMissing;
    protected OneRateInfo mOneRateInfo;

    protected boolean isCorrectMissing;
    protected boolean canSetRate;

    protected List<OneRateMissing> mMissings = new ArrayList<>();
    protected List<ChatContact> mParents = new ArrayList<>();
    /**
     * Both health group ids are Integer.MIN_VALUE when Builder finds no HealthGroupId or
     * ChangeHealthGroupId key.
     */
    protected int healthGroupId;
    protected int newHealthGroupId;
    protected String mNickName;
    private String classTitle;

    /**
     * Raw prepaid end date string, or null when it was empty or the text null.
     */
    protected String mPrepaidFinishDate;
    /**
     * Parsed form of mPrepaidFinishDate; mustPay returns true whenever this is null.
     */
    protected DateClass mPrepareDateClass;

    protected String mClassId;


    public static class Builder {

        JSONObject mJSONObject;

        public Builder(JSONObject object) {

            LOG.info(" object ---<<<>>>> " + object);
            this.mJSONObject = object;
        }

        /**
         * Returns null instead of throwing, so callers must check. This happens when any required
         * key (FirstName, SecondName, LastName, PrepaidFinishDate) is missing, because getString
         * throws JSONException for an absent key.
         */
        public OneChild createChild() {
            OneChild oneChild = null;
            try {
                 oneChild = parseObj();
            } catch (Exception e) {
                LOG.error("", e);
            }
            return oneChild;
        }

        protected OneChild parseObj() throws Exception {
            LOG.info(" !!!! mJSONObject ---> " + mJSONObject);
            OneChild oneChild = new OneChild();
            oneChild.setId(mJSONObject.optInt("Id", 0));
            // getString throws when a key is absent, unlike the optInt and optString calls around
            // it, which fall back to defaults.
            oneChild.setFirstName(StringUtil.getNotNullString(mJSONObject.getString("FirstName")));
            oneChild.setSecondName(StringUtil.getNotNullString(mJSONObject.getString("SecondName")));
            oneChild.setLastName(StringUtil.getNotNullString(mJSONObject.getString("LastName")));


            // The setter clears or parses the value, so an empty or null-text date ends up as no
            // date and mustPay turns true.
            oneChild.setPrepaidFinishDate(mJSONObject.getString("PrepaidFinishDate"));

            oneChild.setHealthGroupId(mJSONObject.optInt("HealthGroupId",Integer.MIN_VALUE));
            oneChild.setNewHealthGroupId(mJSONObject.optInt("ChangeHealthGroupId",Integer.MIN_VALUE));
            oneChild.setAvatarUrl(mJSONObject.optString("AvatarUrl", null));
            oneChild.setmClassId(mJSONObject.optString("ClassId",""));

            // Nick is kept only when it is present and is not the text null in any letter case, so
            // "NULL" is skipped too. Otherwise mNickName stays null and the name getters use the
            // name parts.
            if (mJSONObject.has("Nick")) {
                String nickName = mJSONObject.getString("Nick");
                if (nickName != null && !nickName.toLowerCase().equals("null")) {
                    oneChild.setNickName(nickName);
                }
            }
            return oneChild;
        }


    }

    public OneChild() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. mDateClass, which is
     * declared further down, sits between mMissings and isCorrectMissing in both methods. A new
     * field has to be added at the same position in both.
     */
    protected OneChild(Parcel in) {
        mId = in.readInt();
        mFirstName = in.readString();
        mSecondName = in.readString();
        mLastName = in.readString();
        mAvatarUrl = in.readString();
        mOneRate = in.readParcelable(OneRate.class.getClassLoader());
        mOneRateMissing = in.readParcelable(OneRate.class.getClassLoader());
        mOneRateInfo = in.readParcelable(OneRateInfo.class.getClassLoader());
        mMissings = in.createTypedArrayList(OneRateMissing.CREATOR);
        mDateClass = in.readParcelable(DateClass.class.getClassLoader());
        isCorrectMissing = in.readByte() != 0;
        canSetRate = in.readByte() != 0;
        mParents = in.createTypedArrayList(ChatContact.CREATOR);
        mNickName = in.readString();
        mPrepaidFinishDate = in.readString();
        mPrepareDateClass = in.readParcelable(DateClass.class.getClassLoader());
        healthGroupId = in.readInt();
        newHealthGroupId = in.readInt();
        mClassId = in.readString();
        classTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mFirstName);
        dest.writeString(mSecondName);
        dest.writeString(mLastName);
        dest.writeString(mAvatarUrl);
        dest.writeParcelable(mOneRate, flags);
        dest.writeParcelable(mOneRateMissing, flags);
        dest.writeParcelable(mOneRateInfo, flags);
        dest.writeTypedList(mMissings);
        dest.writeParcelable(mDateClass, flags);
        dest.writeByte((byte) (isCorrectMissing ? 1 : 0));
        dest.writeByte((byte) (canSetRate ? 1 : 0));
        dest.writeTypedList(mParents);
        dest.writeString(mNickName);
        dest.writeString(mPrepaidFinishDate);
        dest.writeParcelable(mPrepareDateClass, flags);
        dest.writeInt(healthGroupId);
        dest.writeInt(newHealthGroupId);
        dest.writeString(mClassId);
        dest.writeString(classTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OneChild> CREATOR = new Creator<OneChild>() {
        @Override
        public OneChild createFromParcel(Parcel in) {
            return new OneChild(in);
        }

        @Override
        public OneChild[] newArray(int size) {
            return new OneChild[size];
        }
    };

    /**
     * Shallow copy: mMissings, mParents and the rate objects are shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getSecondName() {
        return mSecondName;
    }

    public void setSecondName(String secondName) {
        mSecondName = secondName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    /**
     * The nickname wins when it is non-null. Otherwise it joins the parts as "Last First Second"
     * without checkName, so a null part shows up as the text null.
     */
    public String getFullName() {
        if (mNickName != null) {
            return mNickName;
        } else {
            return mLastName + " " + mFirstName + " " + mSecondName;
        }
    }

    public int getHealthGroupId() {
        return healthGroupId;
    }

    public void setHealthGroupId(int childSportType) {
        this.healthGroupId = childSportType;
    }

    public int getNewHealthGroupId() {
        return newHealthGroupId;
    }

    public void setNewHealthGroupId(int newHealthGroupId) {
        this.newHealthGroupId = newHealthGroupId;
    }

    public OneRate getOneRate() {
        return mOneRate;
    }

    public void setOneRate(OneRate mOneRate) {
        this.mOneRate = mOneRate;
    }

    public OneRate getOneRateMissing() {
        return mOneRateMissing;
    }

    public void setOneRateMissing(OneRate mOneRateMissing) {
        this.mOneRateMissing = mOneRateMissing;
    }

    public OneRateInfo getOneRateInfo() {
        return mOneRateInfo;
    }

    public void setOneRateInfo(OneRateInfo mOneRateInfo) {
        this.mOneRateInfo = mOneRateInfo;
    }

    /**
     * Compares by last name, then first name, then second name with SortModule.compareUkrStrings
     * and returns the first non-zero result. It returns 0 only when all three parts compare equal.
     */
    public int compareChildName(OneChild item2) {
        int compareResult;
        compareResult = SortModule.compareUkrStrings(this.mLastName, item2.getLastName());
        if (compareResult != 0) return compareResult;
        compareResult = SortModule.compareUkrStrings(this.mFirstName, item2.getFirstName());
        if (compareResult != 0) return compareResult;
        compareResult = SortModule.compareUkrStrings(this.mSecondName, item2.getSecondName());
        return compareResult;
    }

    public List<OneRateMissing> getMissings() {
        return mMissings;
    }

    public void setMissings(List<OneRateMissing> mMissings) {
        this.mMissings = mMissings;
    }

    /**
     * Recreates the list if setMissings(null) left it empty of storage. isCorrectMissing is only
     * ever raised here: after one type-1 absence it stays true until setCorrectMissing(false) is
     * called.
     */
    public void addMissing(OneRateMissing oneRateMissing) {
        if (mMissings == null) {
            mMissings = new ArrayList<>();
        }

        // missing type 1 marks an excused absence
        if (oneRateMissing.getMissingTypeId() == 1) {
            this.isCorrectMissing = true;
        }

        mMissings.add(oneRateMissing);
    }

    public boolean isCorrectMissing() {
        return isCorrectMissing;
    }

    public void setCorrectMissing(boolean correctMissing) {
        isCorrectMissing = correctMissing;
    }

    public String getAvatarUrl() {
       return null;
    }

    public void setAvatarUrl(String mAvatarUrl) {
        this.mAvatarUrl = mAvatarUrl;
    }

    public List<ChatContact> getParents() {
        return mParents;
    }

    public void setParents(List<ChatContact> mParents) {
        this.mParents = mParents;
    }

    /**
     * Precondition: mParents is non-null. It starts as an empty list, but after setParents(null)
     * this call throws NullPointerException.
     */
    public void addParent(ChatContact parent) {
        mParents.add(parent);
    }


    public DateClass getDateClass() {
        return mDateClass;
    }

    public void setDateClass(DateClass mDateClass) {
        this.mDateClass = mDateClass;
    }

    protected DateClass mDateClass;

    /**
     * True only when the canSetRate flag is set and there is either no rate yet or the rate is not
     * closed. For example, with canSetRate true and a closed mOneRate the result is false.
     */
    public boolean isCanSetRate() {
        if (canSetRate) {
            if (mOneRate == null || !mOneRate.isClosed()) {
                return true;
            }
        }
        return false;
    }

    public void setCanSetRate(boolean canSetRate) {
        this.canSetRate = canSetRate;
    }

    public String getNickName() {
        return mNickName;
    }

    /**
     * Same choice as getFullName, but each part goes through checkName. With last "Ivanenko",
     * first null and second "", the result is "Ivanenko  ", with two trailing spaces.
     */
    public String getNicknameOrFullName() {
        if (mNickName != null) {
            return mNickName;
        } else {
            return (checkName(mLastName) + " " + checkName(mFirstName) + " " + checkName(mSecondName));
        }
    }

    /**
     * Returns the joined parts when any part is blank by checkName; otherwise it returns
     * mNickName, which may be null.
     */
    public String getFullNameOrNickname() {
        if (checkName(mLastName).isEmpty() || checkName(mFirstName).isEmpty() || checkName(mSecondName).isEmpty()) {
            return (checkName(mLastName) + " " + checkName(mFirstName) + " " + checkName(mSecondName));
        } else {
            return mNickName;
        }
    }

    /**
     * Maps null, the empty string and the text null to "" so that joined names never contain the
     * word null.
     */
    protected String checkName(String name) {
        if (name == null || name.isEmpty() || name.equals("null")) {
            return "";
        }
        return name;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    /**
     * Clears both fields for null, empty or null-text input. If the DateClass constructor throws,
     * the raw string is kept, the error is logged, and mPrepareDateClass keeps whatever value it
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
                LOG.error("", e);
            }
        }
    }

    public String getPrepaidFinishDate() {
        return mPrepaidFinishDate;
    }

    public DateClass getPrepareDateClass() {
        return mPrepareDateClass;
    }

    public void setPrepareDateClass(DateClass mPrepareDateClass) {
        this.mPrepareDateClass = mPrepareDateClass;
    }

    /**
     * True whenever no parsed prepaid date is held, including when the date string failed to parse
     * on a fresh object.
     */
    public boolean mustPay() {
        if (mPrepareDateClass == null) {
            return true;
        } else return false;
    }

    public String getmClassId() {
        return mClassId;
    }

    public void setmClassId(String mClassId) {
        this.mClassId = mClassId;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public String getClassTitle() {
        return classTitle;
    }

    /**
     * The id as a decimal string, so 42 gives "42". Children left at the default id 0 all get "0".
     */
    @Override
        public String generateModelId() {
        return "" + this.mId;
    }
}
