/*
 * Holds one error entry of a server reply: a numeric code, a title, a message and a technical
 * reason. OutputDto reads the first entry's code and title and joins every message and reason.
 */
package com.dalsanor.dto;

public class ErrorDto {
    /**
     * Defaults to 0, the same value OutputDto reports when there are no errors.
     */
    public int code;
    public String message;
    public String technicalReason;
    public String title;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTechnicalReason() {
        return technicalReason;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTechnicalReason(String technicalReason) {
        this.technicalReason = technicalReason;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
