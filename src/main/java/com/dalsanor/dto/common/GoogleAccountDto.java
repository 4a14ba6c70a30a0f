/*
 * Serializable snapshot of a Google Sign-In account, built either from a GoogleSignInAccount or
 * field by field through the no-arg constructor and setters. The photo is held as a String, since
 * android.net.Uri is not Serializable, which lets the whole object go through Java serialization,
 * and getPhotoUri parses it back to a Uri on demand. Identity rests on id alone, so two snapshots
 * of the same account with different tokens or names are equal.
 */
package com.dalsanor.dto.common;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.Serializable;

public class GoogleAccountDto implements Serializable {

    public String id;

    public String email;

    public String displayName;

    public String familyName;

    public String givenName;

    public String idToken;

    public String photoUrl;

    public String serverAuthCode;

    public boolean active;


    public GoogleAccountDto() {
    }

    public GoogleAccountDto(GoogleSignInAccount account) {
        this.id = account.getId();
        this.email = account.getEmail();
        this.displayName = account.getDisplayName();
        this.familyName = account.getFamilyName();
        this.givenName = account.getGivenName();
        this.idToken = account.getIdToken();
        this.serverAuthCode = account.getServerAuthCode();
        // getPhotoUrl returns null when the account has no photo; the check leaves photoUrl null
        // instead of calling toString on null.
        if (account.getPhotoUrl() != null) {
            this.photoUrl = account.getPhotoUrl().toString();
        }
        // Fresh sign-ins start active; the no-arg constructor leaves active false until setActive
        // is called.
        this.active = true;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    /**
     * Parses the stored string on every call and returns null when no photo string is held.
     */
    public Uri getPhotoUri() {
        if (photoUrl != null) {
            return Uri.parse(photoUrl);
        } else {
            return null;
        }
    }

    /**
     * Despite the Uri name, it takes and stores the raw string with no parsing or validation.
     */
    public void setPhotoUri(String photoUri) {
        this.photoUrl = photoUri;
    }

    public String getPhotoUriString() {
        return photoUrl;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public void setServerAuthCode(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Null-safe id comparison: two accounts that both lack an id are equal, matching
        // hashCode's 0 for a null id.
        return (obj instanceof GoogleAccountDto) && (this.id == null
                ? ((GoogleAccountDto) obj).getId() == null
                : this.id.equals(((GoogleAccountDto) obj).getId()));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

}
