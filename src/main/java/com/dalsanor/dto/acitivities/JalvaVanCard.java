/*
 * One card in a CardsDto list: a type string and a status string, plus a nested Body that holds
 * the activities, all read from JSON keys of the same names.
 */
package com.dalsanor.dto.acitivities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JalvaVanCard implements Serializable {

    /**
     * Null when the card JSON has no body, so code that walks from cards to activities must check
     * it.
     */
    @Expose
    @SerializedName("body")
    public Body body;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("type")
    public String type;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
