/*
 * Observer contract for health data: implementers say which data types they handle and receive
 * batches of readings tagged with their provider and data type.
 */
package app.healthdata.provider;

import app.healthdata.Observer;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.List;

public interface HealthDataCallback extends Observer {

    boolean supportsDataType(HealthDataType readingType);

    void onDataReceived(HealthDataProviderType providerType, HealthDataType type, List<HealthDataReadingDto> readings);
}
