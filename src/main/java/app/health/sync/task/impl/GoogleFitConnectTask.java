/*
 * Reconciles the Google Fit provider with the stored accounts. The background step records the
 * active account and returns the current one. On the main thread, if an active account existed but
 * the current one is missing or inactive, all stored accounts are deactivated and the provider is
 * released. If the provider has not synced yet, the release waits for a provider bundle. In every
 * other case the provider is enabled with false.
 */
package app.health.sync.task.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.healthdata.BundleListener;
import app.healthdata.HealthDataManager;
import app.data.dao.GoogleAccountStore;
import app.health.sync.task.SyncTaskLauncher;

import com.dalsanor.dto.common.GoogleAccountDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthdata.provider.HealthDataProviderType;

public class GoogleFitConnectTask extends AsyncTask<Void, Void, GoogleAccountDto> implements BundleListener {
    public Context context;
    /**
     * Holds the active account read in the background. The parameter of onPostExecute is a
     * different value: the current account.
     */
    public GoogleAccountDto account;

    public GoogleFitConnectTask(Context context) {
        this.context = context;
    }

    @Override
    public GoogleAccountDto doInBackground(Void... v) {
        if (Flavor.currentFlavor().isGoogleFitFeatureOn()) {
            account = GoogleAccountStore.getInstance().getActiveAccount(context);
            return GoogleAccountStore.getInstance().getCurrentAccount(context);
        } else {
            return null;
        }
    }

    @Override
    public void onPostExecute(GoogleAccountDto account) {
        super.onPostExecute(account);
        if (this.account != null && (account == null || !account.isActive())) {

            SyncTaskLauncher.getInstance().clearLocalData(context);
            if (HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
                HealthDataManager.getInstance().releaseProvider(HealthDataProviderType.GoogleFit);
            } else {
                // The task registers as an observer before enabling the provider so the bundle is
                // not missed. onProviderBundle then releases the provider and unregisters.
                HealthDataManager.getInstance().addObserver(this);
                HealthDataManager.getInstance().enableProvider(HealthDataProviderType.GoogleFit, true);
            }
        } else {
            HealthDataManager.getInstance().enableProvider(HealthDataProviderType.GoogleFit, false);
        }
    }

    @Override
    public void onProviderBundle(HealthDataProviderType providerType, Bundle bundle) {
        HealthDataManager.getInstance().releaseProvider(HealthDataProviderType.GoogleFit);
        HealthDataManager.getInstance().removeObserver(this);
    }


}
