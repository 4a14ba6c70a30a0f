/*
 * Serializable event record with plain accessors: id, title, description, the points earned and
 * its date. The primitive id and points default to 0 when not set, while the text fields and date
 * stay null.
 */
package com.dalsanor.dto.melvozo;

import java.io.Serializable;
import java.util.Date;

/**
 * One event that earned points towards an active goal.
 */
public class EventDto implements Serializable {

    public long id;
    public String title;
    public String description;
    /**
     * An int, so only whole points are held.
     */
    public int points;
    public Date date;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPoints() {
        return points;
    }

    public Date getDate() {
        return date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
