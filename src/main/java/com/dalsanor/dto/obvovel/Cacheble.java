/*
 * Marks an object that can report whether its data is up to date.
 */
package com.dalsanor.dto.obvovel;

public interface Cacheble
{
    boolean isUpToDate();
}
