package com.dalsanor.dto.newsfeed;

import java.io.Serializable;

/**
 * Content offered for sharing. messageTwitter is held apart from message, and nothing here keeps
 * the two in step.
 */
public class ShareableContentDto implements Serializable
{
    public long shareableId;
    public ShareableType type;
    public String src;
    public String previewImageUrl;
    public String title;
    public String message;
    public String messageTwitter;

    /**
     * Only image is defined. Its lowercase name is the exact value a name-based enum mapping must
     * match, so other type values cannot map here.
     */
    public enum ShareableType
    {
        image
    }

    public String getMessage()
    {
        return message;
    }

    public String getMessageTwitter()
    {
        return messageTwitter;
    }

    public String getPreviewImageUrl()
    {
        return previewImageUrl;
    }

    public long getShareableId()
    {
        return shareableId;
    }

    public String getSrc()
    {
        return src;
    }

    public String getTitle()
    {
        return title;
    }

    public ShareableType getType()
    {
        return type;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setMessageTwitter(String messageTwitter)
    {
        this.messageTwitter = messageTwitter;
    }

    public void setPreviewImageUrl(String previewImageUrl)
    {
        this.previewImageUrl = previewImageUrl;
    }

    public void setShareableId(long shareableId)
    {
        this.shareableId = shareableId;
    }

    public void setSrc(String src)
    {
        this.src = src;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(ShareableType type)
    {
        this.type = type;
    }
}
