/*
 * Serializable title and date pair with plain accessors; setDate stores the given Date object
 * itself, so later changes to it show here.
 */
package com.dalsanor.dto.vitalitywheel;

import java.io.Serializable;
import java.util.Date;

public class ProgressItemDto implements Serializable {

    public String title;
    public Date date;

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
