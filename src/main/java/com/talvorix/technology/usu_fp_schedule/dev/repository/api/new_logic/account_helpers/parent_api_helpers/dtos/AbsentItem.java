/*
 * Holds one child absence record with the fields the server reads and writes, plus two fields that
 * only the app sets for display. The id alone drives identity: list model id, equality and hash
 * code all come from it, so two objects with the same id count as the same absence even if their
 * dates or reason differ.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.google.gson.annotations.SerializedName;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

/**
 * One absence (medical certificate) of a child. Sent as the request body through Gson, so the
 * serialized names are the server's keys; the type title and the history flag are screen-only.
 */
public class AbsentItem implements IModel {
    /**
     * Identity key for equals, hashCode and generateModelId. It stays 0 until a setter or
     * deserialization fills it, so any number of unsaved items compare equal to each other.
     */
    @SerializedName("ID")
    protected int id;
    /**
     * The text fields start as empty strings, so getters return "" rather than null until a setter
     * stores null.
     */
    @SerializedName("StartDate")
    protected String startDate = "";
    @SerializedName("EndDate")
    protected String endDate = "";
    @SerializedName("Reason")
    protected String reason = "";
    @SerializedName("MedicalCertificateTypeID")
    protected int medicalCertificateTypeID;
    @SerializedName("AttachedFiles")
    protected String attachedFiles = "";

    /**
     * Gson skips transient fields, so the title and the history flag are never written into a
     * request body or read from a response; something else must set them after parsing.
     */
    protected transient String medicalCertificateTypeTitle = "";
    protected transient boolean isHistory = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getMedicalCertificateTypeID() {
        return medicalCertificateTypeID;
    }

    public void setMedicalCertificateTypeID(int medicalCertificateTypeID) {
        this.medicalCertificateTypeID = medicalCertificateTypeID;
    }

    public String getAttachedFiles() {
        return attachedFiles;
    }

    public void setAttachedFiles(String attachedFiles) {
        this.attachedFiles = attachedFiles;
    }

    public String getMedicalCertificateTypeTitle() {
        return medicalCertificateTypeTitle;
    }

    public void setMedicalCertificateTypeTitle(String medicalCertificateTypeTitle) {
        this.medicalCertificateTypeTitle = medicalCertificateTypeTitle;
    }

    public boolean getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    @Override
    public String generateModelId() {
        // Renders the id as text, e.g. id 57 gives "57". Items with equal ids therefore share one
        // list key.
        return String.valueOf(id);
    }

    /**
     * One absence is one server record: items are equal when their ids are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also admits subclasses and turns a null argument into false without a
        // separate check.
        if (!(o instanceof AbsentItem)) return false;
        return id == ((AbsentItem) o).id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so objects that equals treats as the same also hash alike, as
        // hash-based collections need.
        return id;
    }
}
