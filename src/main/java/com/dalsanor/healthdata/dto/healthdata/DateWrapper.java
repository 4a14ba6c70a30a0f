package com.dalsanor.healthdata.dto.healthdata;

import java.util.Date;

/**
 * Plain Date copy of a given date
 */
public class DateWrapper extends Date {

    public DateWrapper(final Date date) {
        // Only the milliseconds are copied, so later changes to the given date aren't shared; a
        // null date throws.
        super(date.getTime());
    }
}
