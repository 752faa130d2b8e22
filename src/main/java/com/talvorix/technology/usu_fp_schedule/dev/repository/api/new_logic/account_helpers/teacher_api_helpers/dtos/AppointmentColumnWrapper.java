/*
 * Pairs one column with its list of child entries so the pair can be passed between Android
 * components as a Parcelable. The column is written with writeParcelable and the children with
 * writeTypedList. The Parcel constructor reads them back in that same order, so both sides must
 * change together.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AppointmentColumnWrapper
        implements Parcelable {

    protected OneColumn mOneColumn;
    protected List<OneChild> mChildren;

    public AppointmentColumnWrapper() {
        mChildren = new ArrayList<>();
    }

    public AppointmentColumnWrapper(OneColumn oneColumn) {
        mOneColumn = oneColumn;
        mChildren = new ArrayList<>();
    }

    protected AppointmentColumnWrapper(Parcel in) {
        mOneColumn = in.readParcelable(OneColumn.class.getClassLoader());
        mChildren = in.createTypedArrayList(OneChild.CREATOR);
    }

    public static final Creator<AppointmentColumnWrapper> CREATOR = new Creator<AppointmentColumnWrapper>() {
        @Override
        public AppointmentColumnWrapper createFromParcel(Parcel in) {
            return new AppointmentColumnWrapper(in);
        }

        @Override
        public AppointmentColumnWrapper[] newArray(int size) {
            return new AppointmentColumnWrapper[size];
        }
    };

    public OneColumn getOneColumn() {
        return mOneColumn;
    }

    public void setOneColumn(OneColumn oneColumn) {
        mOneColumn = oneColumn;
    }

    public List<OneChild> getChildren() {
        return mChildren;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public void setChildren(List<OneChild> children) {
        mChildren = children;
    }

    /**
     * Stores a clone rather than the given object, so the list holds a separate instance from the
     * caller's. If cloning throws CloneNotSupportedException, the trace is printed and nothing is
     * added.
     */
    public void addChild(OneChild child) {
        try {
            mChildren.add((OneChild) child.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mOneColumn, flags);
        dest.writeTypedList(mChildren);
    }
}
