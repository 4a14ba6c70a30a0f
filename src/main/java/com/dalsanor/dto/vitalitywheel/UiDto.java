/*
 * Serializable holder of one image URL with plain accessors; the URL is unchecked text.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;

public class UiDto implements Serializable {

    public String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
