/*
 * Accepts a reading when either the step stream check or the activity type check accepts it; both
 * inner filters are created once, when the instance is built.
 */
package app.healthdata.filter;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;

/**
 * Combines the step and activity filter
 */
public class CompositeFilter extends AbstractListFilter {

    public final StepsStreamFilter stepsFilter;
    public final ActivityTypeFilter activityFilter;

    {
        stepsFilter = new StepsStreamFilter();
        activityFilter = new ActivityTypeFilter();
    }

    @Override
    public boolean accept(HealthDataReadingDto reading) {
        return stepsFilter.accept(reading) || activityFilter.accept(reading);
    }
}
