/*
 * Bundles registration data (security questions, suggested usernames, terms text, employers and
 * which extra item is required) and lets Android pass it between components as a Parcelable.
 * writeToParcel and readFromParcel handle the five fields in one fixed order, which must stay
 * matched or each read lands on the wrong value.
 */
package com.dalsanor.dto.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatedData implements Parcelable {
    public String[] securityQuestions;
    public String[] usernameSuggestions;
    public String tsAndCs;
    public EmployerData[] employers;
    public RequiredData required;

    public UpdatedData() {

    }

    public UpdatedData(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public EmployerData[] getEmployers() {
        return employers;
    }

    public String[] getQuestionsArray() {
        return securityQuestions;
    }

    public RequiredData getRequiredData() {
        return required;
    }

    public String[] getSuggestedUsernames() {
        return usernameSuggestions;
    }

    public String getTSaCS() {
        return tsAndCs;
    }

    public void readFromParcel(Parcel parcel) {
        this.securityQuestions = parcel.createStringArray();
        this.usernameSuggestions = parcel.createStringArray();
        this.tsAndCs = parcel.readString();
        // Each employer is rebuilt through EmployerData.CREATOR, which reads name then id,
        // matching what writeTypedArray wrote for it.
        this.employers = parcel.createTypedArray(EmployerData.CREATOR);
        // The enum goes through Java serialization, which records its name, so readSerializable
        // returns the same constant.
        this.required = (RequiredData) parcel.readSerializable();
    }

    public void setEmployers(EmployerData[] employers) {
        this.employers = employers;
    }

    public void setQuestionsArray(String[] skQuestions) {
        this.securityQuestions = skQuestions;
    }

    public void setRequredSata(RequiredData requredData) {
        this.required = requredData;
    }

    public void setSuggestedUsernames(String[] unames) {
        this.usernameSuggestions = unames;
    }

    public void setTSaCS(String tscs) {
        this.tsAndCs = tscs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.securityQuestions);
        dest.writeStringArray(this.usernameSuggestions);
        dest.writeString(this.tsAndCs);
        // A flags value of 0 passes no write options to each element's writeToParcel.
        dest.writeTypedArray(this.employers, 0);
        dest.writeSerializable(this.required);
    }

    public static final Parcelable.Creator<UpdatedData> CREATOR = new Parcelable.Creator<UpdatedData>() {
        public UpdatedData createFromParcel(Parcel in) {
            return new UpdatedData(in);
        }

        public UpdatedData[] newArray(int size) {
            return new UpdatedData[size];
        }
    };

    /**
     * Lists the kinds of extra item that can be required; the required field holds one of them or
     * null.
     */
    public enum RequiredData {
        SSN4, EEID, EMPLOYER
    }
}
