/*
 * Feedback topic with public text and type strings plus two getters.
 */
package com.dalsanor.dto.common;

public class FeedbackTopicDto {
    public String text;
    public String type;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
