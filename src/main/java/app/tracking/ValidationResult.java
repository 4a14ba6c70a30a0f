/*
 * Result record holding a validity flag, a presence percentage, a list of TimedLocation entries
 * and a left-gym flag; the duration is derived from the list instead of stored.
 */
package app.tracking;

import app.tracking.model.TimedLocation;

import java.util.List;

public class ValidationResult {
    public boolean isValid;
    public float presencePercentage;
    public List<TimedLocation> locations;
    public boolean isUserLeftGym;

    /**
     * Leaves presencePercentage at 0, locations null and isUserLeftGym false.
     */
    public ValidationResult(boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * Subtracts the first location's time from the last, so it relies on the list being in time
     * order: times 1000 and 61000 give 60000, while a null, empty or single-entry list gives 0.
     */
    public long getDuration() {
        long duration = 0;

        if (locations != null && locations.size() != 0) {
            duration = locations.get(locations.size() - 1).getTime() - locations.get(0).getTime();
        }
        return duration;
    }

    public float getPresencePercentage() {
        return presencePercentage;
    }

    public List<TimedLocation> getLocations() {
        return locations;
    }

    public boolean isUserLeftGym() {
        return isUserLeftGym;
    }

    public boolean isValid() {
        return isValid;
    }

    @Override
    public String toString() {
        return "ValidationResult{" +
                "isValid=" + isValid +
                ", isUserLeftGym=" + isUserLeftGym +
                ", presencePercentage=" + presencePercentage +
                ", duration=" + getDuration() + " ms" +
                ", validatedLocations=" + (locations == null ? 0 : locations.size()) +
                '}';
    }

    /**
     * Defaults isUserLeftGym to false.
     */
    public ValidationResult(boolean isValid, float presencePercentage, List<TimedLocation> locations) {
        this(isValid, presencePercentage, locations, false);
    }

    public ValidationResult(boolean isValid, float presencePercentage, List<TimedLocation> locations, boolean isUserLeftGym) {
        this.isValid = isValid;
        this.presencePercentage = presencePercentage;
        this.locations = locations;
        this.isUserLeftGym = isUserLeftGym;
    }
}
