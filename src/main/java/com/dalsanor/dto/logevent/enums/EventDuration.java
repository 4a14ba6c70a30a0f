package com.dalsanor.dto.logevent.enums;

import android.content.Context;

import com.dalsanor.dto.logevent.ActivitySetupDto;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;

/**
 * Duration levels for an event, each tied to a string resource for its display text.
 */
public enum EventDuration {
    LIGHT(R.string.light_athletic_event),
    STANDARD(R.string.standard_athletic_event),
    ADVANCED(R.string.advanced_athletic_event),
    NOT_WORKOUT(R.string.not_workout_athletic_event);

    public final int mStringId;
    /**
     * Shared cache built on first use and kept for the life of the process.
     */
    public static ArrayList<ActivitySetupDto> sActivitySetupList;

    EventDuration(int stringId) {
        this.mStringId = stringId;
    }

    public int getStringId() {
        return mStringId;
    }

    public static ArrayList<ActivitySetupDto> getActivitySetupList(Context context){
        // Only the first call builds the list, in declaration order (LIGHT, STANDARD, ADVANCED,
        // NOT_WORKOUT). Each entry uses the constant name as its type and the localized text as
        // its label. Later calls ignore their context and return the same list object, so labels
        // stay in the language of that first call.
        if (sActivitySetupList == null) {
            sActivitySetupList = new ArrayList<>();

            for (EventDuration eventDuration: EventDuration.values()) {
                sActivitySetupList.add(new ActivitySetupDto(eventDuration.name(), context.getString(eventDuration.getStringId())));
            }
        }
        return sActivitySetupList;
    }
}
