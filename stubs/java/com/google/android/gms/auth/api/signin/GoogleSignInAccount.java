// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (play-services-auth is not on the class path): the signed-in account's profile values.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels the eight profile values as strings in one fixed order, with the photo URI written as
 * its text or null. createFromParcel must read them in that same order, and its last two arguments
 * are read left to right as idToken, then serverAuthCode.
 */
public class GoogleSignInAccount implements Parcelable {
    final String id;
    final String email;
    final String displayName;
    final String givenName;
    final String familyName;
    final Uri photoUrl;
    final String idToken;
    final String serverAuthCode;

    GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName,
                        Uri photoUrl, String idToken, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(displayName);
        dest.writeString(givenName);
        dest.writeString(familyName);
        dest.writeString(photoUrl != null ? photoUrl.toString() : null);
        dest.writeString(idToken);
        dest.writeString(serverAuthCode);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String id = in.readString();
            String email = in.readString();
            String displayName = in.readString();
            String givenName = in.readString();
            String familyName = in.readString();
            String photo = in.readString();
            return new GoogleSignInAccount(id, email, displayName, givenName, familyName,
                    photo != null ? Uri.parse(photo) : null, in.readString(), in.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
