package app.healthdata.filter;

import app.sync.model.StringPair;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;

/**
 * Accepts a reading when its package name contains no excluded value; with a null or empty
 * excluded list every reading passes.
 */
public class AppPackageFilter extends AbstractListFilter {

    @Override
    public boolean accept(HealthDataReadingDto reading) {

        // Extract app package name from metadata
        StringPair dataMetaPair = reading.getMetaDataByName("appPackageName");
        String appPackageName = (dataMetaPair != null) ? dataMetaPair.getSecond() : null;

        // Reject readings from excluded packages or without a package name
        return !containsAny(excludedValues, appPackageName);
    }
}
