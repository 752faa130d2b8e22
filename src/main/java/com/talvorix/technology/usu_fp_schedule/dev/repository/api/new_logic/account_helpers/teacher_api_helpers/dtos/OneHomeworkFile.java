/*
 * Describes one file attached to a homework: its server id, URL, name, MIME type and an icon
 * resource chosen from the file extension. Builder.parseObj reads the fields from JSON and calls
 * setName, which also picks the icon. Only id, URL, name, MIME type, local URI, format and icon go
 * into a Parcel; user id, answer id and role are not written. The static icons map is shared by
 * every instance and is read only through getIconId.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneHomeworkFile implements Parcelable {
    protected int mId;
    protected String mUrl;
    protected String mName;
    /**
     * Stays -1 until setName runs or a Parcel supplies a value.
     */
    protected int mIconId = -1;
    protected String mFormatFile;
    protected Uri mLocalFileUri;
    protected String mMimeType;
    protected String userId;
    protected String answerId;
    protected String role;

    /**
     * Maps a lowercase extension, including its leading dot, to an icon drawable. The "default"
     * key is the fallback whenever an extension is not listed, so getIconId relies on that key
     * being present.
     */
    public static Map<String, Integer> icons = new HashMap<String, Integer>() {{
        put(".doc", R.drawable.file_icon_document);
        put(".docx", R.drawable.file_icon_document);
        put(".html", R.drawable.file_icon_html);
        put(".jpg", R.drawable.file_icon_jpg);
        put(".mp3", R.drawable.file_icon_mp3);
        put(".mp4", R.drawable.file_icon_mp4);
        put(".pdf", R.drawable.file_icon_pdf);
        put(".png", R.drawable.file_icon_png);
        put(".pptx", R.drawable.file_icon_powerpoint);
        put(".rtf", R.drawable.file_icon_rtf);
        put(".txt", R.drawable.file_icon_txt);
        put(".xls", R.drawable.file_icon_xls);
        put(".xlsx", R.drawable.file_icon_xls);
        put(".xml", R.drawable.file_icon_xls);
        put(".zip", R.drawable.file_icon_zip);
        put(".rar", R.drawable.file_icon_zip);
        put(".avi", R.drawable.file_icon_avi);
        put("default", R.drawable.file_icon_file);
    }};

    /**
     * Reads the values back in the same order writeToParcel writes them. The call to this() leaves
     * every field at its default before the reads.
     */
    protected OneHomeworkFile(Parcel in) {
        this();
        mId = in.readInt();
        mUrl = in.readString();
        mName = in.readString();
        mMimeType = in.readString();
        mLocalFileUri = in.readParcelable(Uri.class.getClassLoader());
        mFormatFile = in.readString();
        mIconId = in.readInt();
    }

    public OneHomeworkFile() { }

    public static final Creator<OneHomeworkFile> CREATOR = new Creator<OneHomeworkFile>() {
        @Override
        public OneHomeworkFile createFromParcel(Parcel in) {
            return new OneHomeworkFile(in);
        }

        @Override
        public OneHomeworkFile[] newArray(int size) {
            return new OneHomeworkFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mUrl);
        dest.writeString(mName);
        dest.writeString(mMimeType);
        dest.writeParcelable(mLocalFileUri, flags);
        dest.writeString(mFormatFile);
        dest.writeInt(mIconId);
    }

    /**
     * Finds the icon from the text after the last dot, matched case-sensitively against the map
     * keys. Examples: "notes.pdf" gives ".pdf" and the pdf icon; "notes.PDF" gives ".PDF", which
     * is not a key, so it gets the default icon; "a.tar.gz" gives ".gz" and the default icon; a
     * null name or one with no dot gets the default icon at once.
     */
    protected static int getIconId(String fileName) {
        if (fileName == null || !fileName.contains("."))
            return icons.get("default");

        int mDotPos = fileName.lastIndexOf('.');
        Integer iconResId;
        if (mDotPos < 0)
            return icons.get(".doc");

        String ext = fileName.substring(mDotPos);
        iconResId = icons.get(ext);
        if (iconResId == null)
            return icons.get("default");
        else
            return iconResId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Adds the format suffix to the stored name. getFormatFile turns a null suffix into "", so
     * with no suffix the name comes back unchanged rather than ending in "null".
     */
    public String getName() {
        return mName+getFormatFile();
    }

    public void setName(String name) {
        mName = name;
        // The icon is worked out again on every name change, so the icon always matches the latest
        // name.
        mIconId = getIconId(name);
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public int getIconId() {
        return mIconId;
    }

    public Uri getLocalFileUri() {
        return mLocalFileUri;
    }

    public void setLocalFileUri(Uri localFileUri) {
        mLocalFileUri = localFileUri;
    }

    /**
     * Replaces a null format with "" and keeps it, so later calls and getName never see null.
     */
    public String getFormatFile() {
        if (mFormatFile == null){
            mFormatFile = "";
        }
        return mFormatFile;
    }

    public void setFormatFile(String formatFile) {
        mFormatFile = formatFile;
    }

    public String getAnswerId(){
        return this.answerId;
    }

    public void setAnswerId(String answerId){
        this.answerId = answerId;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public String getUserId(){
        return this.userId;
    }

    public void setRole(String role){
        this.role = role;
    }

    public String getRole(){
        return this.role;
    }

    public static class Builder {
        protected JSONObject mJsonObject;

        protected Builder() { }

        public Builder(JSONObject jsonObject) {
            mJsonObject = jsonObject;
        }

        /**
         * Prints any parse exception and returns null, so a file with a missing required key comes
         * back as null rather than a partial object.
         */
        public OneHomeworkFile create() {
            try {
                return parseObj();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * "Url", "Name", "UserId" and "Mime" are required, and getString throws when any is
         * absent. "Id" falls back to 0. Because setName runs here, the icon is set from the parsed
         * name.
         */
        protected OneHomeworkFile parseObj() throws Exception {
            OneHomeworkFile oneHomeworkFileObj = new OneHomeworkFile();
            oneHomeworkFileObj.setId(mJsonObject.optInt("Id", 0));
            oneHomeworkFileObj.setUrl(mJsonObject.getString("Url"));
            oneHomeworkFileObj.setName(mJsonObject.getString("Name"));
            oneHomeworkFileObj.setUserId(mJsonObject.getString("UserId"));
            // When "AnswerId" or "Role" is missing, the field holds the four-letter text "null",
            // not a Java null, so checks must compare against that string.
            oneHomeworkFileObj.setAnswerId(mJsonObject.optString("AnswerId","null"));
            oneHomeworkFileObj.setMimeType(mJsonObject.getString("Mime"));
            oneHomeworkFileObj.setRole(mJsonObject.optString("Role","null"));
            mJsonObject.optJSONObject("Links");
            return oneHomeworkFileObj;
        }
    }
}
