/*
 * Pairs a label with an HTML text; RewardDto holds one of these as rewardedFor, and both fields
 * stay null until set.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;

public class RewardInfoDto implements Serializable {
    public String label;
    public String htmlText;

    public RewardInfoDto() {
    }

    public String getHtmlText() {
        return htmlText;
    }

    public String getLabel() {
        return label;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
