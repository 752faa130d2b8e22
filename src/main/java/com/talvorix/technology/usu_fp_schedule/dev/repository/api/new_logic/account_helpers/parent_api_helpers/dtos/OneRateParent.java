/*
 * Holds one rate entry shown to a parent. The nested Builder creates it from a JSON object, and
 * setters fill in the rest. Builder.createRate calls parseObj, which reads id, title, value,
 * summary flag, both descriptions, comment type, column and history flag. Date, rate type and
 * topic are set by callers afterwards. The date is stored split on dashes, and OneSubject uses its
 * middle part to group rates into months; getTopicTitle and getTopicOrType choose between topic
 * title and rate type for display.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONObject;

public class OneRateParent {
    protected int mColumnId;
    protected int mId;
    protected String mTitle;
    protected int mValue;
    protected boolean isSummary;
    protected boolean isAuto;
    protected int mType;
    /**
     * Starts as -1 with an empty topic title; getTopicTitle and getTopicOrType treat an empty
     * topic title as having no topic.
     */
    protected int mTopicId = -1;
    protected String mTopicTitle = "";
    protected int mSubjectId;
    protected String mSubjectTitle;
    protected String[] mDate;
    protected String mRateType;
    //missing check
    protected boolean isMissing;

    protected int rateValueId;
    protected boolean hasHistory;
    protected int commentTypeId;
    protected String rateTitle;
    protected String parentDescription;
    private String childNotes = "";
    protected int rate;

    public OneRateParent() {
        Log.e(getClass().getName(), "OneRateParent constructor");
    }

    /**
     * Copies by having Gson serialize this object to JSON and read it back into a new one, so the
     * copy gets its own date array. Gson runs the no-argument constructor and by default leaves
     * null fields out of the JSON, so those fields keep the constructor's values in the copy:
     * mTopicTitle and childNotes become "", others stay null. Returns null if either step throws.
     */
    public OneRateParent getCopy() {
        OneRateParent parent = null;
        try {
            Gson gson = new Gson();
            parent = gson.fromJson(gson.toJson(this), OneRateParent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parent;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        this.mValue = value;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getTopicId() {
        return mTopicId;
    }

    public void setTopicId(int topic_id) {
        this.mTopicId = topic_id;
    }

    /**
     * Trims on every read; objects built by parseObj hold "" here when the key was absent or JSON
     * null.
     */
    public String getParentDescription() {
        return parentDescription.trim();
    }

    public void setParentDescription(String parentDescription) {
        this.parentDescription = parentDescription;
    }

    public int getCommentTypeId() {
        return commentTypeId;
    }

    public void setCommentTypeId(int commentTypeId) {
        this.commentTypeId = commentTypeId;
    }

    public boolean getHasHistory() {
        return hasHistory;
    }

    public void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    /**
     * Falls back to mRateType while the topic title is empty, which is the default state.
     */
    public String getTopicTitle() {
        if (mTopicTitle.isEmpty())
            return mRateType;
        return mTopicTitle;
    }

    /**
     * A non-empty topic title wins only when the lowercased rate type equals the literal "урок";
     * for that type with no topic, and for any other type, the rate type is returned. If
     * evaluation throws, for example because mRateType is null, the topic title is returned
     * instead.
     */
    public String getTopicOrType() {
        try {
            if (mRateType.toLowerCase().equals("урок") && mTopicTitle.isEmpty())
                return mRateType;
            else if (mRateType.toLowerCase().equals("урок") && !mTopicTitle.isEmpty())
                return mTopicTitle;
            return mRateType;
        }
        catch (Exception e) {
            return mTopicTitle;
        }
    }

    public void setTopicTitle(String topic_title) {
        this.mTopicTitle = topic_title;
    }

    public int getSubjectId() {
        return mSubjectId;
    }

    public void setSubjectId(int subjectId) {
        this.mSubjectId = subjectId;
    }

    public int getColumnId() {
        return mColumnId;
    }

    public void setColumnId(int id) {
        this.mColumnId = id;
    }

    public String getSubjectTitle() {
        return mSubjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.mSubjectTitle = subjectTitle;
    }

    public String[] getDate() {
        return mDate;
    }

    /**
     * Splits on "-", so "a-b-c" becomes {"a", "b", "c"}; OneSubject reads index 1 as its month
     * key, so values set here need at least one dash before the rate is added to a subject.
     */
    public void setDate(String date) {
        this.mDate = date.split("-");
    }

    public String getRateType() {
        return mRateType;
    }

    public void setRateType(String rate_type) {
        this.mRateType = rate_type;
    }

    public boolean isMissing() {
        return isMissing;
    }

    public void setMissing(boolean missing) {
        isMissing = missing;
    }

    public boolean isSummary() {
        return isSummary;
    }

    public void setSummary(boolean summary) {
        this.isSummary = summary;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        this.isAuto = auto;
    }

    public void setRateValueId(int rateValueId) {
        this.rateValueId = rateValueId;
    }

    public int getRateValueId() {
        return rateValueId;
    }

    public void setRateTitle(String rateTitle) {
        this.rateTitle = rateTitle;
    }

    public String getRateTitle() {
        return rateTitle;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    public void setChildNotes(String childNotes) {
        this.childNotes = childNotes;
    }

    public String getChildNotes() {
        return childNotes.trim();
    }

    public static class Builder {
        JSONObject mJSONObject;

        protected Builder() {

        }

        public Builder(JSONObject jsonObject) {
            this.mJSONObject = jsonObject;
        }

        /**
         * Returns null instead of throwing when parsing fails, such as when the required "Title"
         * key is absent.
         */
        public OneRateParent createRate() {
            try {
                return parseObj();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only "Title" is required; every other key falls back to a default. Subclasses can use
         * the protected constructor and override this method.
         */
        protected OneRateParent parseObj() throws Exception {
            Log.e(getClass().getName(), "parseObj: " + mJSONObject.toString());
            OneRateParent oneRateParent = new OneRateParent();
            oneRateParent.setId(mJSONObject.optInt("Id", 0));
            oneRateParent.setTitle(mJSONObject.getString("Title"));
            oneRateParent.setValue(mJSONObject.optInt("Value", 0));
            oneRateParent.setSummary(mJSONObject.optBoolean("Summary", false));
            String parentDescr = mJSONObject.optString("ParentDescription", "");
            // A JSON null comes back from optString as the text "null", and it is stored as "" so
            // getParentDescription does not show that text.
            if (parentDescr.equals("null"))
                parentDescr = "";
            oneRateParent.setParentDescription(parentDescr);
            String childDescr = mJSONObject.optString("SchoolboyDescription", "");//because JSON gives us "null"
            if (childDescr.equals("null"))
                childDescr = "";
            oneRateParent.setChildNotes(childDescr);
            // Absent comment type and column ids become Integer.MIN_VALUE rather than 0, so a
            // missing key can be told apart from an id of 0.
            oneRateParent.setCommentTypeId(mJSONObject.optInt("CommentTypeId", Integer.MIN_VALUE));
            oneRateParent.setColumnId(mJSONObject.optInt("ColumnId", Integer.MIN_VALUE));
            oneRateParent.setHasHistory(mJSONObject.optBoolean("HasHistory", false));
            return oneRateParent;
        }
    }
}
