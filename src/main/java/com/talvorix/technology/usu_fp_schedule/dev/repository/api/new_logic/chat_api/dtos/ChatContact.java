/*
 * Holds a chat contact as a user id and a DisplayParams, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the id and then seven DisplayParams strings.
 * The Parcel constructor reads them back in the same order into a new DisplayParams. The nested
 * Builder turns a missing DisplayParams into a null contact instead of a contact without a name.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;

/**
 * A person a chat can be opened with: the user id sent in the invite and the display params shown
 * for them.
 */
public class ChatContact implements Parcelable {
    protected int mId;
    protected DisplayParams mDisplayParams;

    public ChatContact(int id, DisplayParams displayParams) {
        mId = id;
        mDisplayParams = displayParams;
    }

    /**
     * Must read in exactly the order writeToParcel writes: the int id, then the first, second and
     * last names, email, phone, photo URI and nickname. Moving one line in only one of the two
     * methods shifts every later field.
     */
    protected ChatContact(Parcel in) {
        mId = in.readInt();
        // A new DisplayParams is built from the seven strings only, so any other state the
        // sender's DisplayParams held does not cross the parcel.
        mDisplayParams = new DisplayParams();
        mDisplayParams.setFirstName(in.readString());
        mDisplayParams.setSecondName(in.readString());
        mDisplayParams.setLastName(in.readString());
        mDisplayParams.setEmail(in.readString());
        mDisplayParams.setPhone(in.readString());
        mDisplayParams.setPhotoUri(in.readString());
        mDisplayParams.setNickName(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field to the parcel means adding it at the same position here and in the Parcel
        // constructor.
        dest.writeInt(mId);
        dest.writeString(mDisplayParams.getFirstName());
        dest.writeString(mDisplayParams.getSecondName());
        dest.writeString(mDisplayParams.getLastName());
        dest.writeString(mDisplayParams.getEmail());
        dest.writeString(mDisplayParams.getPhone());
        dest.writeString(mDisplayParams.getPhotoUri());
        dest.writeString(mDisplayParams.getNickName());
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors in the parcel.
        return 0;
    }

    /**
     * Android finds this creator through the public static field named CREATOR when rebuilding the
     * object, so the field's name must stay as it is.
     */
    public static final Creator<ChatContact> CREATOR = new Creator<ChatContact>() {
        @Override
        public ChatContact createFromParcel(Parcel in) {
            return new ChatContact(in);
        }

        @Override
        public ChatContact[] newArray(int size) {
            return new ChatContact[size];
        }
    };

    public int getId() {
        return mId;
    }

    public DisplayParams getDisplayParams() {
        return mDisplayParams;
    }

    public String getName() {
        // Uses DisplayParams.getNicknameOrFullName, so the shown name is computed by DisplayParams
        // and is not stored here.
        return mDisplayParams.getNicknameOrFullName();
    }

    public String getAvatar() {
        return mDisplayParams.getPhotoUri();
    }

    public static class Builder {
        protected DisplayParams mDisplayParams;
        protected int mId;

        public Builder(DisplayParams displayParams, int id) {
            mDisplayParams = displayParams;
            mId = id;
        }

        /**
         * Null when the display params could not be parsed.
         */
        public ChatContact create() {
            // A null DisplayParams here gives a null contact, so a caller iterating contacts must
            // skip nulls. A non-null DisplayParams always yields a contact with the given id.
            if (mDisplayParams == null)
                return null;
            return new ChatContact(mId, mDisplayParams);
        }
    }
}
