/*
 * Stores the up-to-date flag in a plain boolean, which is false until set.
 */
package com.dalsanor.dto.obvovel;

public class CachebleImpl implements Cacheble
{
    public boolean upToDate;

    @Override
    public boolean isUpToDate()
    {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate)
    {
        this.upToDate = upToDate;
    }
}
