package com.dalsanor.dto.newsfeed;

import java.io.Serializable;

/**
 * Sharing and like settings for one feed item.
 */
public class SocialDto implements Serializable
{
    public boolean extShareAllowed;
    public boolean intShareAllowed;
    public boolean likeAllowed;
    /**
     * liked and likes are independent fields. setLiked does not change the likes count, so callers
     * must update both.
     */
    public boolean liked;
    public int likes;
    /**
     * Held separately from shareableContent.shareableId. Neither setter updates the other, so the
     * two ids can differ.
     */
    public long shareableId;
    public String twitterShareableContent;
    /**
     * Null until set; getShareableContent returns the stored object, not a copy.
     */
    public ShareableContentDto shareableContent;

    public int getLikes()
    {
        return likes;
    }

    public ShareableContentDto getShareableContent()
    {
        return shareableContent;
    }

    public long getShareableId()
    {
        return shareableId;
    }

    public String getTwitterShareableContent()
    {
        return twitterShareableContent;
    }

    public boolean isExtShareAllowed()
    {
        return extShareAllowed;
    }

    public boolean isIntShareAllowed()
    {
        return intShareAllowed;
    }

    public boolean isLikeAllowed()
    {
        return likeAllowed;
    }

    public boolean isLiked()
    {
        return liked;
    }

    public void setExtShareAllowed(boolean extShareAllowed)
    {
        this.extShareAllowed = extShareAllowed;
    }

    public void setIntShareAllowed(boolean intShareAllowed)
    {
        this.intShareAllowed = intShareAllowed;
    }

    public void setLikeAllowed(boolean likeAllowed)
    {
        this.likeAllowed = likeAllowed;
    }

    public void setLiked(boolean liked)
    {
        this.liked = liked;
    }

    public void setLikes(int likes)
    {
        this.likes = likes;
    }

    public void setShareableContent(ShareableContentDto shareableContent)
    {
        this.shareableContent = shareableContent;
    }

    public void setShareableId(long shareableId)
    {
        this.shareableId = shareableId;
    }

    public void setTwitterShareableContent(String twitterShareableContent)
    {
        this.twitterShareableContent = twitterShareableContent;
    }
}
