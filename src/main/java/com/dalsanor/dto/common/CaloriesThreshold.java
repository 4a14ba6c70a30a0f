/*
 * Holds one named calorie threshold as a serializable value: a description, a mnemonic code and an
 * integer threshold, each kept in a public field and mirrored by a plain getter and setter.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;

public class CaloriesThreshold implements Serializable {

    /**
     * Three fixed mnemonic codes are offered as constants; nothing here checks that the mnemonic
     * field holds one of them.
     */
    public static final String ADVANCED_WORKOUT = "AWAW";

    public static final String LIGHT_WORKOUT = "LWAW";

    public static final String STANDARD_WORKOUT = "SWAW";

    public String description;

    public String mnemonic;

    public int threshold;

    public String getDescription() {
        return description;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
