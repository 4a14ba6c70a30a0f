/*
 * Holds one participant's profile for the log-event screens and passes it between Android
 * components as a Parcelable. The no-argument constructor plus setters build an instance;
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds them through the Parcel
 * constructor, which must read back in that same order. getProductType returns a fixed value for
 * one flavor instead of the stored field.
 */
package com.dalsanor.ui.fragments.logevent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalsanor.dto.common.ParticipationStatus;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.flavors.Flavor;

import java.util.Date;

/**
 * Fields are public and also have setters, so callers may assign them directly, bypassing the
 * setters.
 */
public class UserProfile implements Parcelable {
    public long userId;
    public long participantId;
    public String displayName;
    public boolean active;
    public ParticipationStatus participationStatus;
    public ProfileDto.ProductType productType;
    public Date eventDate;

    public UserProfile() {
        //empty
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return this.userId;
    }

    public ParticipationStatus getParticipationStatus() {
        return participationStatus;
    }

    public ProfileDto.ProductType getProductType() {
        // For this flavor the stored productType is ignored and a constant is returned, so
        // setProductType has no visible effect through this getter.
        if (Flavor.currentFlavor() == Flavor.MANULIFE) {
            return ProfileDto.ProductType.MANULIFE;
        } else {
            return this.productType;
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes userId, participantId, displayName, status, product type, active and date in this
        // order; the Parcel constructor reads in exactly this order, so both must change together.
        // participationStatus, productType and eventDate are dereferenced here, so they must be
        // set first.
        dest.writeLong(userId);
        dest.writeLong(participantId);
        dest.writeString(displayName);
        // Enums travel by their string form and are rebuilt with valueOf, so toString must return
        // a name that valueOf accepts.
        dest.writeString(participationStatus.toString());
        dest.writeString(productType.toString());
        // The boolean is stored as 1 or 0 and read back as true only for 1.
        dest.writeInt(active ? 1 : 0);
        // The date is sent as epoch milliseconds.
        dest.writeLong(eventDate.getTime());
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public UserProfile(Parcel parcel) {
        userId = parcel.readLong();
        participantId = parcel.readLong();
        displayName = parcel.readString();
        // valueOf throws IllegalArgumentException if the read string matches no constant.
        participationStatus = ParticipationStatus.valueOf(parcel.readString());
        productType = ProfileDto.ProductType.valueOf(parcel.readString());
        active = parcel.readInt() == 1;
        // A fresh Date is created and then set to the parcelled milliseconds, for example 0 gives
        // the epoch.
        eventDate = new Date();
        eventDate.setTime(parcel.readLong());
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setParticipantId(long participantId) {
        this.participantId = participantId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setParticipationStatus(ParticipationStatus participationStatus) {
        this.participationStatus = participationStatus;
    }

    public void setProductType(ProfileDto.ProductType productType) {
        this.productType = productType;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }
}
