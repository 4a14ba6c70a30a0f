/*
 * Reads the current stored Google Fit account in the background, then tells HealthDataManager on
 * the main thread what to do. An active account enables the provider, and an inactive one reports
 * a level change with a fixed code. With no account, a null result is delivered, but only if a
 * profile is set and the popup has not been shown for it. With the feature off no account is read
 * and the third branch also fails, so nothing is reported.
 */
package app.health.sync.task.impl;

import android.content.Context;
import android.os.AsyncTask;

import app.common.ProfileSession;
import app.healthdata.HealthDataManager;
import app.preferences.ApplicationPreferences;
import app.data.dao.GoogleAccountStore;

import com.dalsanor.dto.common.GoogleAccountDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthdata.provider.HealthDataProviderType;

public class GoogleFitStatusTask extends AsyncTask<Void, Void, GoogleAccountDto> {
    public Context context;

    public GoogleFitStatusTask(Context context) {
        this.context = context;
    }

    @Override
    public GoogleAccountDto doInBackground(Void... v) {
        if (Flavor.currentFlavor().isGoogleFitFeatureOn()) {
            return GoogleAccountStore.getInstance().getCurrentAccount(context);
        } else {
            return null;
        }
    }

    @Override
    public void onPostExecute(GoogleAccountDto account) {
        super.onPostExecute(account);
        // The profile is read when the task completes, not when it was started.
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (account != null && account.isActive()) {
            // the account was added before, the provider is enabled
            HealthDataManager.getInstance().enableProvider(HealthDataProviderType.GoogleFit, true);
        } else if (account != null && !account.isActive()) {
            // the account is known but not active
            HealthDataManager.getInstance().onProviderLevelChanged(HealthDataProviderType.GoogleFit, -123);
        } else if (profile != null && !ApplicationPreferences.isGoogleFitPopupShown(profile.getEntityNo()) && Flavor.currentFlavor().isGoogleFitFeatureOn()) {
            // the application can show a popup the screen was not shown for this user
            HealthDataManager.getInstance().onProviderResultReceived(HealthDataProviderType.GoogleFit, null);
        }
    }
}
