/*
 * Describes the body of an activities card: its activity list, background image, header, an Info
 * object under the infoSsoUrl key, and a state string. Each field maps to the JSON key of the same
 * name through @SerializedName, and @Expose keeps it included when Gson is set to handle only
 * exposed fields.
 */
package com.dalsanor.dto.acitivities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so Header, Info and JalvaVanActivity must be Serializable too. Otherwise Java
 * serialization throws NotSerializableException.
 */
public class Body implements Serializable {

    /**
     * Stays null when the JSON has no activities key, so check it before iterating.
     */
    @SerializedName("activities")
    @Expose
    public List<JalvaVanActivity> activities = null;
    @SerializedName("backgroundImage")
    @Expose
    public String backgroundImage;
    @SerializedName("header")
    @Expose
    public Header header;
    @SerializedName("infoSsoUrl")
    @Expose
    public Info infoSsoUrl;
    /**
     * A free-form string; nothing here limits its values.
     */
    @SerializedName("state")
    @Expose
    public String state;

    public List<JalvaVanActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<JalvaVanActivity> activities) {
        this.activities = activities;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Info getInfoSsoUrl() {
        return infoSsoUrl;
    }

    public void setInfoSsoUrl(Info infoSsoUrl) {
        this.infoSsoUrl = infoSsoUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
