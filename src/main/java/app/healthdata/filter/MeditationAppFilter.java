/*
 * Decides which readings count for meditation: a reading passes when its package name is set and
 * contains no meditation app package, or when its non-empty stream name contains an entry of the
 * black list resource. The constructor swaps in both lists, so it needs a Context.
 */
package app.healthdata.filter;

import android.content.Context;
import android.text.TextUtils;

import app.sync.model.StringPair;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthymind.entity.MeditationApp;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Excludes meditation app packages and matches black-listed stream names
 */
public class MeditationAppFilter extends AppPackageFilter {

    public MeditationAppFilter(Context context) {
        this.excludedValues = getAppPackages(context);
        this.allowedValues = getBlackList(context);
    }

    public static ArrayList<String> getAppPackages(Context context) {
        return MeditationApp.prepareAppPackagesList(context);
    }

    @Override
    public boolean accept(HealthDataReadingDto reading) {

        // Check app package
        boolean appAccepted = super.accept(reading);

        // Check stream name
        StringPair dataMetaPair = reading.getMetaDataByName("streamName");
        String streamName = (dataMetaPair != null) ? dataMetaPair.getSecond() : null;
        // Skipping empty names matters because containsAny counts an empty string as a match.
        if (!TextUtils.isEmpty(streamName)) {
            appAccepted = appAccepted || containsAny(allowedValues, streamName);
        }
        return appAccepted;
    }

    public static ArrayList<String> getBlackList(Context context) {
        ArrayList<String> blacklist = new ArrayList<>();
        // Copying into an ArrayList turns the fixed-size Arrays.asList view into a list that can
        // grow.
        blacklist.addAll(Arrays.asList(context.getResources().getStringArray(R.array.meditation_black_list)));
        return blacklist;
    }
}
