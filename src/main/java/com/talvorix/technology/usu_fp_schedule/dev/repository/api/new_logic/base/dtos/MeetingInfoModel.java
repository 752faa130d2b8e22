/*
 * Holds one meeting's id, uid, summary, description, status and type, filled from JSON by parse
 * and passed between Android components as a Parcelable; within this class status and type are
 * assigned only in parse.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingType;

import org.json.JSONObject;

public class MeetingInfoModel implements Parcelable {

    public int meet_id;
    public String uid;
    public String summary;
    public String description;

    public MeetingStatus status;
    public MeetingType type;

    public MeetingInfoModel() {
    }

    /**
     * Reads the int first and then the three strings, in exactly the order writeToParcel writes
     * them; reordering either side shifts every value.
     */
    protected MeetingInfoModel(Parcel in) {
        meet_id = in.readInt();
        uid = in.readString();
        summary = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(meet_id);
        dest.writeString(uid);
        dest.writeString(summary);
        dest.writeString(description);
    }

    public static final Creator<MeetingInfoModel> CREATOR = new Creator<MeetingInfoModel>() {
        @Override
        public MeetingInfoModel createFromParcel(Parcel in) {
            return new MeetingInfoModel(in);
        }

        @Override
        public MeetingInfoModel[] newArray(int size) {
            return new MeetingInfoModel[size];
        }
    };

    /**
     * Missing keys give 0 or empty strings, so the string fields end up non-null; an unknown
     * status becomes MeetingStatus.Empty, while an unknown type becomes null.
     */
    public void parse(JSONObject object) {
        meet_id = object.optInt("meet_id");
        uid = object.optString("uid", "");
        summary = object.optString("summary", "");
        description = object.optString("description", "");
        type = MeetingType.findByValue(object.optString("type", ""));
        status = MeetingStatus.findByValue(object.optString("status", ""));
    }
}
