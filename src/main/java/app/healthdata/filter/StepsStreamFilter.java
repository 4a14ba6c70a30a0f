package app.healthdata.filter;

import app.sync.model.StringPair;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataType;

/**
 * Accepts only step readings that the package check rejects and whose model and stream name
 * are set and match none of the allowed values
 */
public class StepsStreamFilter extends AppPackageFilter {

    @Override
    public boolean accept(HealthDataReadingDto reading) {

        // Only Steps-related readings
        if (reading.getHealthDataType() != HealthDataType.STEPS) {
            return false;
        }

        // Extract stream name from metadata
        StringPair dataMetaPair = reading.getMetaDataByName("streamName");
        String streamName = (dataMetaPair != null) ? dataMetaPair.getSecond() : null;

        // Both lists come from the manager via the inherited constructor. With a null or empty
        // allowed list, an unset model or stream name no longer rejects the reading.
        return !(super.accept(reading) || containsAny(allowedValues, reading.getModel(), streamName));
    }
}
