/*
 * Wraps a server reply: the output left as raw JSON, a list of errors, a status, a session, and an
 * RSA session read from the "rsa_session" key. The helper methods summarise the errors: the first
 * entry gives the main code and title, and every non-empty message or technical reason is trimmed
 * and joined one per line.
 */
package com.dalsanor.dto;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.dalsanor.dto.authentication.RsaSessionDto;

import java.util.List;

public class OutputDto {

    public JsonElement output;

    public List<ErrorDto> errors;

    public int status;

    public SessionDto session;

    @SerializedName("rsa_session")
    public RsaSessionDto rsaSession;

    public List<ErrorDto> getErrors() {
        return errors;
    }

    public int getMainErrorCode() {
        // Only the first error counts; a null or empty list yields 0.
        if (errors != null && errors.size() > 0) {
            return errors.get(0).getCode();
        }

        return 0;
    }

    public String getMainErrorTitle() {
        // Returns "" when there are no errors, but null if the first error has no title.
        if (errors != null && errors.size() > 0) {
            return errors.get(0).getTitle();
        }

        return "";
    }

    public JsonElement getOutput() {
        return output;
    }

    /**
     * Each list entry must be non-null. Example: messages " A ", null, "  ", "B" give "A\n\nB",
     * because whitespace-only text passes isEmpty and leaves a blank line, while the final trim
     * removes only the outer newlines.
     */
    public String getRawErrorMessage() {
        StringBuilder sb = new StringBuilder();

        if (errors != null) {
            for (ErrorDto error : errors) {
                String message = error.getMessage();

                if (!TextUtils.isEmpty(message)) {
                    sb.append(message.trim()).append('\n');
                }
            }
        }

        return sb.toString().trim();
    }

    /**
     * Joins the technical reasons the same way getRawErrorMessage joins messages.
     */
    public String getRawTechnicalReason() {
        StringBuilder sb = new StringBuilder();

        if (errors != null) {
            for (ErrorDto error : errors) {
                String error_str = error.getTechnicalReason();

                if (!TextUtils.isEmpty(error_str)) {
                    sb.append(error_str.trim()).append('\n');
                }
            }
        }

        return sb.toString().trim();
    }

    public RsaSessionDto getRsaSession() {
        return rsaSession;
    }

    public SessionDto getSession() {
        return session;
    }

    public int getStatus() {
        return status;
    }

    public void setErrors(List<ErrorDto> errors) {
        this.errors = errors;
    }

    public void setOutput(JsonElement output) {
        this.output = output;
    }

    public void setRsaSession(RsaSessionDto rsaSession) {
        this.rsaSession = rsaSession;
    }

    public void setSession(SessionDto session) {
        this.session = session;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "OutputDto{" +
                "output=" + output +
                ", errors=" + errors +
                ", status=" + status +
                ", session=" + session +
                ", rsaSession=" + rsaSession +
                '}';
    }
}
