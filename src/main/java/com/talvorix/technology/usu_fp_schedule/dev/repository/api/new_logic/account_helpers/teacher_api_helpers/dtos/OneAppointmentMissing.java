/*
 * Holds one lesson appointment that is missing something, parsed from a server JSON object, and
 * exposes it to a simple recycler adapter through IModel. Builder reads the class, part, subject,
 * lesson number, ids and the primary-column link out of the JSON, and copies them into a new
 * instance through the setters. The rate object and the column id are not filled by Builder, so
 * callers set them afterwards if they need them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import org.json.JSONObject;

public class OneAppointmentMissing implements IModel {
    protected String mSubject;
    protected int mNumber;
    protected int mGroupId;
    protected String mGroupTitle;
    protected int mClassId;
    protected String mClassTitle;
    protected OneRateMissing mOneRateMissing;
    protected int mId;
    protected String mPrimaryLink;
    /**
     * Taken from "ReplaceId" and left at -1 when the JSON has no such key.
     */
    private int replaceId;

    /**
     * Starts at -1, and nothing in the parsing path changes it, so it stays -1 until setColumnId
     * is called.
     */
    protected int mColumnId = -1;


    public int getId() {
        return mId;
    }

    public void setId(final int id) {
        this.mId = id;
    }

    public int getClassId() {
        return mClassId;
    }

    public void setClassId(final int aClassId) {
        this.mClassId = aClassId;
    }

    public String getClassTitle() {
        return mClassTitle;
    }

    public void setClassTitle(final String aClassTitle) {
        this.mClassTitle = aClassTitle;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(final int pGroupId) {
        this.mGroupId = pGroupId;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupTitle(final String pGroupTitle) {
        this.mGroupTitle = pGroupTitle;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(final String pSubject) {
        this.mSubject = pSubject;
    }

    public OneRateMissing getOneRateMissing() {
        return mOneRateMissing;
    }

    public void setOneRateMissing(final OneRateMissing pOneRateMissing) {
        this.mOneRateMissing = pOneRateMissing;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(final int pNumber) {
        this.mNumber = pNumber;
    }

    public int getColumnId() {
        return mColumnId;
    }

    public void setColumnId(final int pColumnId) {
        this.mColumnId = pColumnId;
    }

    public String getPrimaryLink() {
        return mPrimaryLink;
    }

    public void setPrimaryLink(final String pPrimaryLink) {
        this.mPrimaryLink = pPrimaryLink;
    }

    public void setReplaceId(final int replaceId) {
        this.replaceId = replaceId;
    }

    public int getReplaceId() {
        return replaceId;
    }

    @Override
    public String generateModelId() {
        // Returns the id as a decimal string, for example 42 becomes "42". Every item parsed
        // without an "Id" key gets "-1", so those items share one model id.
        return mId+"";
    }

    public static class Builder {
        protected JSONObject mJSONObject;

        public Builder(final JSONObject pObj) {
            this.mJSONObject = pObj;
        }

        /**
         * Any parse failure is printed and turned into a null result, so callers must check for
         * null.
         */
        public OneAppointmentMissing create() {
            try {
                return parsingObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * "Class", "Part", "Subject" and "Links" are read with getString or getJSONObject and
         * throw if they are missing, which makes create return null. The numeric fields use optInt
         * and fall back to 0, or to -1 for the ids.
         */
        protected OneAppointmentMissing parsingObject() throws Exception {
            OneAppointmentMissing builder = new OneAppointmentMissing();
            int ClassId = mJSONObject.optInt("ClassId", 0);
            String sClass = mJSONObject.getString("Class");
            int PartId = mJSONObject.optInt("PartId", 0);
            int LessonNumber = mJSONObject.optInt("LessonNumber", 0);
            String sPart = mJSONObject.getString("Part");
            String sSubject = mJSONObject.getString("Subject");

            builder.setId(mJSONObject.optInt("Id", -1));
            builder.setReplaceId(mJSONObject.optInt("ReplaceId", -1));
            builder.setSubject(sSubject);
            builder.setClassId(ClassId);
            builder.setClassTitle(sClass);
            builder.setGroupId(PartId);
            builder.setNumber(LessonNumber);
            builder.setGroupTitle(sPart);
            JSONObject oLinks = mJSONObject.getJSONObject("Links");
            builder.setPrimaryLink(URLSingleDb.getLink(oLinks, "PrimaryColumn"));
            return builder;
        }
    }
}
