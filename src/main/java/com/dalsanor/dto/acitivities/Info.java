/*
 * Serializable label and URL pair with plain accessors; the URL is kept as unchecked text, and
 * either field stays null until set.
 */
package com.dalsanor.dto.acitivities;

import java.io.Serializable;

public class Info implements Serializable {

    public String label;
    public String url;

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
