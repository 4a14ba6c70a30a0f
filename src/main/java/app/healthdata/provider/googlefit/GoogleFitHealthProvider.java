/*
 * Adapts the Google Fit sign-in manager to the generic provider contract: connection calls are
 * forwarded to GoogleFitManager, and readData runs a HealthDataSync with the signed-in account.
 * The volatile reading flag is shared between readData and disconnect, so a disconnect that lands
 * while a read is in progress makes that read return null.
 */
package app.healthdata.provider.googlefit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import app.healthdata.Callback2;
import app.healthdata.ProviderCallbacks;
import app.healthdata.provider.HealthDataProvider;
import app.fitness.sync.HealthDataSync;

import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public class GoogleFitHealthProvider implements HealthDataProvider {
    public final GoogleFitManager manager;

    public final String appName;
    public final WeakReference<Context> contextRef;
    /**
     * Set when a read starts and cleared by disconnect; volatile so that a clear made on another
     * thread is seen by the polling loop in readData.
     */
    public volatile boolean reading;

    public GoogleFitHealthProvider(Context context, ProviderCallbacks providerCallbacks, Callback2 connectionListener) {
        manager = new GoogleFitManager(context, providerCallbacks, connectionListener);
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the application label is a plain string rather than a resource, so
        // nonLocalizedLabel is used in that case.
        this.appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);

        // Held weakly; get() returns null once the context has been collected, and that null is
        // passed on to HealthDataSync.
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void disconnect(boolean signOut) {
        reading = false;
        manager.disconnect(signOut);
    }

    @Override
    public void connect(boolean silent) {
        manager.startConnect(silent);
    }

    @Override
    public void refreshConnection() {
        manager.refreshConnection();
    }

    @Override
    public List<HealthDataReadingDto> readData(HealthDataRequestConfig hdConfig) {

        // Without a signed-in account nothing is read and null is returned.
        if (manager.getAccount() != null) {
            reading = true;

            try {

                List<HealthDataReadingDto> readings = new HealthDataSync(contextRef.get(), hdConfig, manager.getAccount(), appName).syncReadings();

                try {
                    // Polls once a second while the account is null and no disconnect has cleared
                    // the flag; an interrupt ends the wait and falls through to the flag check.
                    while (manager.getAccount() == null && reading) {
                        Thread.currentThread().sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!reading) {
                    return null;
                }

                return readings;

            } catch (Exception ex) {

                // Any failure during the sync ends in a null result.
                String showMessage = ex.getMessage();
                return null;
            }


        }
        return null;
    }

    @Override
    public void setContext(Context context) {
        // Only the manager's context changes; contextRef keeps the context given to the
        // constructor.
        this.manager.setContext(context);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return manager.onActivityResult(requestCode, resultCode, data);
    }

}
