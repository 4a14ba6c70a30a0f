/*
 * Pairs an employer id with a name and lets Android pass it between components as a Parcelable.
 * Two instances are equal when their ids match, whatever their names, and hashCode uses the id
 * alone to stay consistent with that. Fields go into a parcel name first and then id, and
 * readFromParcel reads them back in that order.
 */
package com.dalsanor.dto.registration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information on an employer name and id.
 */
public class EmployerData implements Parcelable {

    public long id;
    public String name;

    public EmployerData() {
        super();
    }

    public EmployerData(final long eid, final String employerName) {
        super();
        this.id = eid;
        this.name = employerName;
    }

    public EmployerData(final Parcel parcel) {
        super();
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof EmployerData)) {
            return false;
        }
        return (((EmployerData) o).getEmployerId() == this.id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half, the same mix
        // Long.hashCode uses.
        return (int) (id ^ (id >>> 32));
    }

    public long getEmployerId() {
        return id;
    }

    public String getEmployerName() {
        return name;
    }

    public void readFromParcel(final Parcel parcel) {
        name = parcel.readString();
        id = parcel.readLong();
    }

    public void setEmployerId(final long employerId) {
        this.id = employerId;
    }

    public void setEmployerName(final String empName) {
        name = empName;
    }

    @Override
    public String toString() {
        // Returns only the name, so a list of these displays as names; it returns null when no
        // name is set.
        return (name);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeLong(id);
    }

    public static final Parcelable.Creator<EmployerData> CREATOR = new Parcelable.Creator<EmployerData>() {
        public EmployerData createFromParcel(final Parcel in) {
            return new EmployerData(in);
        }

        public EmployerData[] newArray(final int size) {
            return new EmployerData[size];
        }
    };
}
