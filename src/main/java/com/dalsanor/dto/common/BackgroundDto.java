/*
 * Holds one background record's id, url, last-modified number and effective-from string.
 */
package com.dalsanor.dto.common;

public class BackgroundDto {
    public long last_modified;
    public int id;
    public String url;
    public String eff_from;
}
