/*
 * Holds one benefit as read from JSON: Gson fills the annotated fields from their listed keys, and
 * the nested Media and Reward objects carry the benefit's image details and reward texts. Status
 * and Type are enums that Gson matches by constant name, so incoming values must spell a constant
 * exactly. Every field is public and is also reachable through plain getters and setters, which
 * neither check nor copy their values.
 */
package com.dalsanor.dto.flex;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BenefitDto implements Serializable
{

    /**
     * Without an annotation, Gson takes the key from the field name, so the JSON key here is "id".
     */
    public Long id;
    @SerializedName("status")
    public Status status;
    @SerializedName("type")
    public Type type;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("media")
    public Media media;
    @SerializedName("benefitUrl")
    public String benefitUrl;
    @SerializedName("attachmentUrl")
    public String attachmentUrl;
    @SerializedName("attachmentTitle")
    public String attachmentTitle;

    /**
     * Starts as an empty list, so a newly built object, or one read from JSON without this key,
     * returns an empty list rather than null; setRewards can still replace it with null.
     */
    @SerializedName("rewards")
    public List<Reward> rewards = new ArrayList<>();


    public String getAttachmentTitle() {
        return attachmentTitle;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getBenefitUrl() {
        return benefitUrl;
    }

    public String getDescription() {
        return description;
    }

    public Long getId()
    {
        return id;
    }

    public Media getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public Status getStatus()
    {
        return status;
    }

    public Type getType() {
        return type;
    }

    public void setAttachmentTitle(String attachmentTitle)
    {
        this.attachmentTitle = attachmentTitle;
    }

    public void setAttachmentUrl(String attachmentUrl)
    {
        this.attachmentUrl = attachmentUrl;
    }

    public void setBenefitUrl(String benefitUrl)
    {
        this.benefitUrl = benefitUrl;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setMedia(Media media)
    {
        this.media = media;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Status
    {
        COMPLETED,
        IN_PROGRESS,;

        Status() {}
    }

    /**
     * Three benefit kinds are defined; a switch over Type must cover all three or fall through to
     * a default.
     */
    public enum Type
    {
        FLEX_DYNAMIC,
        FLEX_STATIC,
        EMPLOYER,
        ;

        Type() {}
    }

    public static class Media implements Serializable
    {
        public String url;
        public String altText;
        public String title;

        public String getAltText() {
            return altText;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setAltText(String altText)
        {
            this.altText = altText;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }
    }

    /**
     * Each reward is a single text entry, and rewards keeps them in the order they were added or
     * read.
     */
    public static class Reward implements Serializable
    {
        public String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
