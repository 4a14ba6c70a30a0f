/*
 * Predicate that decides whether a single health data reading is kept.
 */
package app.healthdata.provider.filter;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;

public interface ReadingFilter {

    boolean accept(HealthDataReadingDto reading);
}
