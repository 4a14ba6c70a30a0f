/*
 * Describes one activity entry in a card body: its type, state, title, subtitle, image URL and alt
 * text, an SSO URL and an optional form submission identifier. Each field is bound by
 * @SerializedName to the JSON key of the same name. Every field is a String or a Serializable
 * FormSubmissionIdentifier, so Java serialization of a Body carries its activities intact.
 */
package com.dalsanor.dto.acitivities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JalvaVanActivity implements Serializable {

    /**
     * Known values for the type field. The field itself is a free String, so comparing as
     * TYPE_FORM.equals(type) also works when type is null.
     */
    public static final String TYPE_FORM = "FORM";
    public static final String TYPE_GYM_CHECKIN = "GYM_CHECKIN";
    public static final String TYPE_MEDITATION = "MEDITATION";
    public static final String TYPE_GOALS_CHECKIN = "GOALS_CHECKIN";
    public static final String TYPE_SLEEP_WELL = "SLEEP_WELL";

    /**
     * Null when the JSON has no such object.
     */
    @SerializedName("formSubmissionIdentifier")
    @Expose
    public FormSubmissionIdentifier formSubmissionIdentifier;

    @Expose
    @SerializedName("imageAlt")
    public String imageAlt;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("ssoUrl")
    public String ssoUrl;

    /**
     * A free string, separate from the card's status and the body's state.
     */
    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("subtitle")
    public String subtitle;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("type")
    public String type;

    public FormSubmissionIdentifier getFormSubmissionIdentifier() {
        return formSubmissionIdentifier;
    }

    public String getImageAlt() {
        return imageAlt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public String getState() {
        return state;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setFormSubmissionIdentifier(FormSubmissionIdentifier formSubmissionIdentifier) {
        this.formSubmissionIdentifier = formSubmissionIdentifier;
    }

    public void setImageAlt(String imageAlt) {
        this.imageAlt = imageAlt;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
