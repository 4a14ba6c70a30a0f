/*
 * A plain holder for a title and a subtitle that can travel in a Parcel, for example inside a
 * Bundle. The body accessors read and write the same subtitle field.
 */
package com.dalsanor.ui.fragments.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiTitledEntity implements Parcelable {

    /**
     * Parcelable needs this to rebuild instances, and it delegates to the Parcel constructor.
     */
    public static final Creator<MultiTitledEntity> CREATOR = new Creator<MultiTitledEntity>() {
        @Override
        public MultiTitledEntity createFromParcel(Parcel source) {
            return new MultiTitledEntity(source);
        }

        @Override
        public MultiTitledEntity[] newArray(int size) {
            return new MultiTitledEntity[size];
        }
    };

    public String title;
    public String subtitle;

    public MultiTitledEntity() {
    }

    public MultiTitledEntity(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public MultiTitledEntity(Parcel source) {
        readFromParcel(source);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The body is the subtitle under another name.
     */
    public String getBody() {
        return subtitle;
    }

    public void setBody(String body) {
        this.subtitle = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the title and then the subtitle, the same order in which writeToParcel writes them;
     * changing one order without the other swaps the two fields.
     */
    public void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
    }
}
