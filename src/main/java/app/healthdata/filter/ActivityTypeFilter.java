package app.healthdata.filter;

import app.sync.model.StringPair;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;

import java.util.Arrays;

/**
 * Matches readings recorded while still, in a vehicle or in an unknown activity,
 * and readings without an activity type
 */
public class ActivityTypeFilter extends AbstractListFilter {

    public String[] ACTIVITY_TYPES = new String[]{"still", "unknown", "in_vehicle"};

    public ActivityTypeFilter() {
        // Replaces only the inherited allowed list; the excluded list stays as the manager's.
        this.allowedValues = Arrays.asList(ACTIVITY_TYPES);
    }

    @Override
    public boolean accept(HealthDataReadingDto reading) {

        // Get the activity type from metadata
        StringPair dataMetaPair = reading.getMetaDataByName("activityType");
        String activityType = (dataMetaPair != null) ? dataMetaPair.getSecond() : null;

        // A missing activity type matches, as does any value containing a listed type.
        return containsAny(allowedValues, activityType);
    }
}
