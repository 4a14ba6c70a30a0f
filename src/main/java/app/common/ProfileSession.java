/*
 * Holds the current profile and an event-submitted flag in one shared instance, and saves both to
 * and restores them from a Bundle. Setting a profile also sets the title strings of the Principal
 * and Spouse participation statuses, which every user of those statuses shares.
 */
package app.common;

import android.os.Bundle;

import com.dalsanor.dto.common.ParticipationStatus;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.vitalitytoday.R;

public class ProfileSession {
    
    public boolean eventSubmitted;
    
    public static ProfileSession instance = new ProfileSession();
    public ProfileDto profile;
    
    public static ProfileSession getInstance() {
        return instance;
    }
    
    public synchronized void setProfile(ProfileDto profile) {
        // For a spouse profile with family data, Spouse gets the myself title and Principal the
        // principal title; in every other case, including a null profile, Principal gets myself.
        if (profile != null && profile.getFamily() != null &&
                profile.getParticStat() == ParticipationStatus.Spouse) {
            ParticipationStatus.Principal.setTitleStringId(R.string.principal);
            ParticipationStatus.Spouse.setTitleStringId(R.string.myself);
        } else {
            ParticipationStatus.Principal.setTitleStringId(R.string.myself);
            ParticipationStatus.Spouse.setTitleStringId(R.string.spouse);
        }
        this.profile = profile;
    }
    
    
    public synchronized ProfileDto getProfile() {
        return profile;
    }
    
    public void saveState(Bundle outState) {
        outState.putSerializable("extra_profile_data", profile);
        outState.putBoolean("extra_event_submitted", eventSubmitted);
    }
    
    public void setEventSubmitted(boolean eventSubmitted) {
    }
    
    public synchronized void clearProfile() {
        profile = null;
    }
    
    public void restoreState(Bundle inState) {
        if (inState != null) {
            // A profile already in memory is kept in place of the saved one, while the flag is
            // always read from the bundle.
            if (profile == null) {
                setProfile((ProfileDto) inState.getSerializable("extra_profile_data"));
            }
            eventSubmitted = inState.getBoolean("extra_event_submitted");
        }
    }
}
