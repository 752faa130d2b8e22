/*
 * Class entry passed between screens as a Parcelable. title, classId and schoolId are written and
 * read back in the same order, while contacts stay behind and come back as an empty list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One class of the teacher: its title, ids and, once loaded, its pupils and parents. The contacts
 * are not parcelled; an empty list means "not loaded yet".
 */
public class ContactsGroup implements Parcelable {

    protected String title;
    protected int classId;
    protected int schoolId;
    /**
     * Not parcelled, so a recreated group always has an empty list. setContacts replaces the list
     * reference, and a null set there stays null.
     */
    protected List<ContactItem> contacts = new ArrayList<>();

    public ContactsGroup() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both, or the values shift.
     */
    protected ContactsGroup(Parcel in) {
        title = in.readString();
        classId = in.readInt();
        schoolId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(classId);
        dest.writeInt(schoolId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactsGroup> CREATOR = new Creator<ContactsGroup>() {
        @Override
        public ContactsGroup createFromParcel(Parcel in) {
            return new ContactsGroup(in);
        }

        @Override
        public ContactsGroup[] newArray(int size) {
            return new ContactsGroup[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public List<ContactItem> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
    }
}
