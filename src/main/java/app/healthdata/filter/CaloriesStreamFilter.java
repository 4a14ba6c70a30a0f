package app.healthdata.filter;

import android.text.TextUtils;

import app.sync.model.StringPair;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataType;

/**
 * Accepts calorie readings that pass the package check or match an allowed value by model or stream name
 */
public class CaloriesStreamFilter extends AppPackageFilter {

    @Override
    public boolean accept(HealthDataReadingDto reading) {

        // Only Calories-related readings
        if (reading.getHealthDataType() != HealthDataType.EXPENDED_CALORIES) {
            return false;
        }

        // Extract stream name from metadata
        StringPair dataMetaPair = reading.getMetaDataByName("streamName");
        // Left null when absent, unlike the model below.
        String streamName = (dataMetaPair != null) ? dataMetaPair.getSecond() : null;

        // Fall back on dummy model if it's missing, so an empty model does not count as a match
        String model = TextUtils.isEmpty(reading.getModel()) ? "dummy" : reading.getModel();

        // Any reading without a stream name is accepted when the allowed list is non-empty, since
        // an empty string counts as a match.
        return super.accept(reading) || containsAny(allowedValues, model, streamName);
    }
}
