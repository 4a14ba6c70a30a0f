/*
 * Carries the session details of a reply (role, timeout, timestamp and token) as public fields
 * with plain getters and setters; nothing here checks or converts them.
 */
package com.dalsanor.dto;

public class SessionDto {
    public String role;

    /**
     * Timeout is an int and timestamp a long, so both read as 0 when unset.
     */
    public int timeout;

    public long timestamp;

    public String token;

    public String getRole() {
        return role;
    }

    public int getTimeout() {
        return timeout;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
