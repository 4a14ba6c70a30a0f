/*
 * Serializable title and subtitle pair with plain getters and setters; either field stays null
 * until it is set or deserialized.
 */
package com.dalsanor.dto.acitivities;

import java.io.Serializable;

public class Header implements Serializable {

    public String title;
    public String subtitle;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
