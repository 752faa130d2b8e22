/*
 * Describes one file entry with a title, URL, file name, size, time stamp and new flag, built by
 * the nested Builder from a JSON entry and a base URL. The builder joins the base URL and the file
 * name with a slash for the URL. It derives both the title and the time stamp from the name, which
 * must hold a start date, an end date and a number, separated by underscores, before the first
 * dot. generateModelId uses the URL, so entries with the same URL share an id.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class SubjectRatesFile implements Serializable, IModel {

    protected String mTitle;
    protected String mUrl;

    protected String mFilename;

    protected long mTimeStamp;

    protected boolean isNew;

    protected long mSize;

    /**
     * Two-decimal patterns for String.format, e.g. 1.5 becomes "1.50" followed by the unit.
     */
    protected static final String KB_FORMAT = "%.2f КБ";
    protected static final String MB_FORMAT = "%.2f МБ";

    public SubjectRatesFile() {
        isNew = false;
    }

    public SubjectRatesFile(String title, String url) {
        this.mTitle = title;
        this.mUrl = url;

        isNew = false;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getmFilename() {
        return mFilename;
    }

    public void setmFilename(String mFilename) {
        this.mFilename = mFilename;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public void setmSize(long mSize) {
        this.mSize = mSize;
    }

    @Override
    public String generateModelId() {
        return mUrl;
    }

    public static class Builder {

        protected JSONObject mJsonObject;
        protected String mBaseUrl;

        protected Builder() {}

        public Builder(JSONObject jsonObject, String baseUrl) {
            mJsonObject = jsonObject;
            mBaseUrl = baseUrl;
        }

        public SubjectRatesFile create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected SubjectRatesFile parse() throws Exception {
            SubjectRatesFile file = new SubjectRatesFile();

            // getString throws when "name" is missing, so create returns null; a missing size
            // becomes 0.
            String filename = mJsonObject.getString("name");
            long size = mJsonObject.optLong("size", 0);

            file.setmFilename(filename);
            file.setUrl(mBaseUrl + "/" + filename);
            file.setmSize(size);

            file.setTitle(
                setTitle(filename, file)
            );
            return file;
        }

        /**
         * Besides returning the title, this stores the time stamp into rateFile. For a name
         * "S_E_T.ext", S and E are read as yyyy-MM-dd dates and shown as "dd.MM - dd.MM", and T
         * loses its last three digits, e.g. 123456789 becomes 123456. Fewer than three parts, a
         * bad date, or a stamp of three digits or fewer throws, and create returns null.
         */
        protected String setTitle(String filename, SubjectRatesFile rateFile) throws Exception {
            String[] fileLastName = filename.split("\\.");
            String[] fileName = fileLastName[0].split("_");
            SimpleDateFormat sdfSimple = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = sdfSimple.parse(fileName[0]);
            Date endDate = sdfSimple.parse(fileName[1]);

            String timeStamp = fileName[2];
            long tryTimeStamp = Long.parseLong(timeStamp.substring(0, timeStamp.length() - 3));
            rateFile.setmTimeStamp(tryTimeStamp);

            Calendar calendarFrom = Calendar.getInstance();
            Calendar calendarTo = Calendar.getInstance();

            calendarFrom.setTime(startDate);
            calendarTo.setTime(endDate);

            String from = DateTimeUtil.formatDateWithLocale(calendarFrom.getTime(), "dd.MM");
            String to = DateTimeUtil.formatDateWithLocale(calendarTo.getTime(), "dd.MM");
            return from + " - " + to;
        }

    }

}
