/*
 * Stores a login record whose type is kept as a raw string; the enum accessors convert in each
 * direction, while the string accessors read and write the raw value unchanged.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;

public class UserLoginSettings implements Serializable {

    public long id;

    public Long userId;

    public String username;

    public String loginType;

    public long getId() {
        return id;
    }

    public LoginType getLoginType() {
        // Enum.valueOf is case-sensitive and throws on null or unmatched names, so "manual_login"
        // or a null field both yield UNKNOWN here instead of an exception.
        try {
            return LoginType.valueOf(loginType);
        } catch (Exception ignored) {
            return LoginType.UNKNOWN;
        }
    }

    public String getLoginTypeString() {
        return loginType;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLoginType(LoginType loginType) {
        // A null argument throws here, since name() is called on it.
        this.loginType = loginType.name();
    }

    public void setLoginTypeString(String loginType) {
        this.loginType = loginType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public enum LoginType {
        AUTO_LOGIN,
        MANUAL_LOGIN,
        UNKNOWN;
    }
}
