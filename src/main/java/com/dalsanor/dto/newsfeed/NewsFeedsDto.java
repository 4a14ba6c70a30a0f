package com.dalsanor.dto.newsfeed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of feed items with count, position and paging flags. getFeeds returns the stored list, so
 * changes made through it alter this object.
 */
public class NewsFeedsDto implements Serializable
{
    public int count;
    public ArrayList<NewsFeedDto> feeds;

    public int position;
    public boolean hasMore;
    public boolean plaintext;

    public int getCount()
    {
        return count;
    }

    public ArrayList<NewsFeedDto> getFeeds()
    {
        return feeds;
    }

    public int getPosition()
    {
        return position;
    }

    public boolean isHasMore()
    {
        return hasMore;
    }

    public boolean isPlaintext()
    {
        return plaintext;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setFeeds(ArrayList<NewsFeedDto> feeds)
    {
        this.feeds = feeds;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }

    public void setPlaintext(boolean plaintext)
    {
        this.plaintext = plaintext;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
}
