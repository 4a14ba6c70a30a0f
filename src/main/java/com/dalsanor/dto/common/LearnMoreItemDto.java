/*
 * Serializable topic and content pair with plain accessors; both fields are free text and stay
 * null until set or deserialized.
 */
package com.dalsanor.dto.common;

import java.io.Serializable;

public class LearnMoreItemDto implements Serializable {

    public String topic;
    public String content;

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
