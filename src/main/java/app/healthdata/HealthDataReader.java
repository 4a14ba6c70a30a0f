/*
 * Reads the readings for one provider type and data type; HealthDataManager stores implementations
 * keyed by both and calls them either synchronously or from a background task.
 */
package app.healthdata;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.List;

public interface HealthDataReader {
    List<HealthDataReadingDto> readData(HealthDataProviderType healthDataProviderType, HealthDataType healthDataType);
}
