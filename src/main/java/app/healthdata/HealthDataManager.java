/*
 * Central singleton that holds at most one HealthDataProvider per provider type, stored in
 * SparseArrays under the enum ordinal, and relays provider events to registered observers.
 * Providers created in enableProvider receive the manager itself. The overridden callback methods
 * update the connected and synced flags, then notify each observer whose subtype matches. Readers
 * registered per provider and data type serve readData and fetchDataAsync, while fetchData asks
 * the provider directly. Background syncs are scheduled through GcmNetworkManager against
 * HealthDataSyncService. setContext should run before enableProvider, because new providers are
 * built with the current context field.
 */
package app.healthdata;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import app.healthdata.provider.HealthDataCallback;
import app.healthdata.provider.HealthDataConnectionListener;
import app.healthdata.provider.HealthDataEvent;
import app.healthdata.provider.HealthDataProvider;
import app.healthdata.provider.googlefit.GoogleFitHealthProvider;
import app.health.provider.SHealthProvider;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.dalsanor.healthdata.HealthDataSyncService;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;
import com.dalsanor.healthdata.provider.HealthDataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HealthDataManager implements
        ProviderCallbacks {
    /**
     * Eagerly created shared instance returned by getInstance; the public constructor still allows
     * other instances, each with its own separate state.
     */
    public static HealthDataManager instance = new HealthDataManager();
    public Context context;
    /**
     * Providers indexed by HealthDataProviderType ordinal; an absent entry means the type is not
     * enabled, which many methods treat as a no-op or a null result.
     */
    public SparseArray<HealthDataProvider> providers = new SparseArray<>();
    /**
     * Readers keyed by the decimal digits of the provider ordinal followed by those of the data
     * type ordinal, as built in registerReader, getReader and removeReader.
     */
    public SparseArray<HealthDataReader> readers = new SparseArray<>();
    /**
     * Callbacks per provider ordinal; enableProvider hands the GoogleFit entry to a newly created
     * GoogleFitHealthProvider, so registerCallback must run before that call for the provider to
     * get it.
     */
    public SparseArray<Callback2> callbacks = new SparseArray<>();
    /**
     * Notified in registration order; duplicates are allowed, so an observer added twice is called
     * twice, and removeObserver removes only the first occurrence.
     */
    public List<Observer> observers = new ArrayList<>();
    /**
     * Connected flag per provider ordinal; SparseBooleanArray.append overwrites an existing key
     * like put, and a missing key reads as false.
     */
    public SparseBooleanArray connectedProviders = new SparseBooleanArray();
    /**
     * Set true only in onProviderBundle and cleared by level changes and result events; read by
     * isSynced.
     */
    public SparseBooleanArray syncedProviders = new SparseBooleanArray();
    /**
     * Dialog theme passed to SHealthProvider when enableProvider creates one; changing it later
     * does not reach a provider that already exists.
     */
    public int errorTheme = Styles.errorDialogTheme;
    public long syncIntervalMs = 3600000L;
    /**
     * Always kept in allowedPackages: the field initializer seeds the set from this list, and
     * setAllowedPackages re-adds it after clearing.
     */
    public final List<String> requiredPackages = Arrays.asList("com.google.android.gms", "com.google.android.fit");
    public final Set<String> extraPackages = new HashSet<>();
    public final Set<String> allowedPackages = new HashSet<>(requiredPackages);

    public HealthDataManager() {
    }

    public static HealthDataManager getInstance() {
        return instance;
    }

    @Override
    public void onProviderBundle(HealthDataProviderType providerType, Bundle bundle) {
        // Marks the provider synced before notifying, so observers calling isSynced during the
        // callback see true. Observers implementing ProviderStatusListener also match the check
        // below, since that interface extends BundleListener.
        syncedProviders.append(providerType.ordinal(), true);

        for(int i = 0; i < observers.size(); ++i) {
            Observer l = observers.get(i);
            if (l instanceof BundleListener) {
                int size = observers.size();
                ((BundleListener)l).onProviderBundle(providerType, bundle);
                // visit this index again if the observer list shrank during the callback
                if (size > observers.size()) {
                    --i;
                }
            }
        }

    }

    /**
     * With a provider enabled, disconnects it and then drops it, so a later enableProvider builds
     * a fresh one; with none, it only passes level -1 to onProviderLevelChanged, which also clears
     * both flags for the type.
     */
    public void disableProvider(HealthDataProviderType providerType, boolean needsReset) {
        HealthDataProvider provider = providers.get(providerType.ordinal());
        if (provider != null) {
            provider.disconnect(needsReset);
            providers.remove(providerType.ordinal());
        } else {
            onProviderLevelChanged(providerType, -1);
        }

    }

    /**
     * Runs the registered reader on AsyncTask's serial executor, so reads run one at a time in
     * submission order, and delivers the list on the main thread through onDataReceived; a missing
     * reader or a null list produces no notification.
     */
    public void fetchDataAsync(final HealthDataProviderType providerType, final HealthDataType dataType) {
        (new AsyncTask<Void, Void, List<HealthDataReadingDto>>() {
            @Override
            public List<HealthDataReadingDto> doInBackground(Void... params) {
                HealthDataReader reader = getReader(providerType, dataType);
                return reader != null ? reader.readData(providerType, dataType) : null;
            }

            @Override
            public void onPostExecute(List<HealthDataReadingDto> readingDtos) {
                super.onPostExecute(readingDtos);
                if (readingDtos != null) {
                    onDataReceived(providerType, dataType, readingDtos);
                }

            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Synchronous counterpart of fetchDataAsync: runs the reader on the calling thread, notifies
     * no observers, and returns null when no reader is registered for the pair.
     */
    public List<HealthDataReadingDto> readData(HealthDataProviderType providerType, HealthDataType dataType) {
        HealthDataReader reader = getReader(providerType, dataType);
        return reader != null ? reader.readData(providerType, dataType) : null;
    }

    /**
     * Only asks an enabled provider to refresh its connection; unlike disableProvider it keeps the
     * provider registered, and it does nothing for an absent one.
     */
    public void releaseProvider(HealthDataProviderType providerType) {
        HealthDataProvider provider = providers.get(providerType.ordinal());
        if (provider != null) {
            provider.refreshConnection();
        }

    }

    /**
     * False until onProviderBundle has run for this type, and false again after a level change or
     * result event.
     */
    public boolean isSynced(HealthDataProviderType providerType) {
        return syncedProviders.get(providerType.ordinal());
    }

    /**
     * Does nothing unless the provider is enabled; otherwise it first reports the provider
     * connected to connection listeners, then replaces scheduled HealthDataSyncService tasks with
     * one periodic task whose extras name the provider.
     */
    public void schedulePeriodicSync(HealthDataProviderType providerType, Context context) {
        HealthDataProvider provider = providers.get(providerType.ordinal());
        if (provider != null) {
            onProviderConnected(providerType);
            Bundle extras = new Bundle();
            extras.putString("extra_provider", providerType.name());
            PeriodicTask.Builder taskBuilder = new PeriodicTask.Builder();
            taskBuilder.setService(HealthDataSyncService.class);
            taskBuilder.setExtras(extras);
            taskBuilder.setTag("GoogleFitSyncService");
            taskBuilder.setRequiredNetwork(0);
            // Both builder values are in seconds: with the default 3600000 ms the period is 3600 s
            // and the flex 1800 s, half the period.
            taskBuilder.setPeriod(syncIntervalMs / 1000L);
            taskBuilder.setFlex(syncIntervalMs / 2000L);
            PeriodicTask periodicTask = taskBuilder.build();
            // Cancelling first keeps a single periodic task for the service, and it also drops any
            // pending one-off sync for HealthDataSyncService.
            GcmNetworkManager.getInstance(this.context).cancelAllTasks(HealthDataSyncService.class);
            GcmNetworkManager.getInstance(context).schedule(periodicTask);
        }

    }

    @Override
    public void onProviderLevelChanged(HealthDataProviderType providerType, int providerLevelId) {
        // Clears both flags before notifying, so listeners see the provider as neither connected
        // nor synced.
        syncedProviders.append(providerType.ordinal(), false);
        connectedProviders.append(providerType.ordinal(), false);

        for(int i = 0; i < observers.size(); ++i) {
            Observer l = observers.get(i);
            if (l instanceof ProviderStatusListener) {
                // With observers [A, B, C] and A removing itself at i = 0, size 3 exceeds 2, so i
                // drops to -1 and the loop increment returns to index 0, where B now sits; B is
                // still called.
                int size = observers.size();
                ((ProviderStatusListener)l).onProviderLevelChanged(providerType, providerLevelId);
                if (size > observers.size()) {
                    --i;
                }
            }
        }

    }

    /**
     * Applies the same flag reset as a level change, then forwards the event only to
     * ProviderStatusListener observers.
     */
    @Override
    public void onProviderResultReceived(HealthDataProviderType providerType, HealthDataEvent event) {
        connectedProviders.append(providerType.ordinal(), false);
        syncedProviders.append(providerType.ordinal(), false);

        for(int i = 0; i < observers.size(); ++i) {
            Observer l = observers.get(i);
            if (l instanceof ProviderStatusListener) {
                int size = observers.size();
                ((ProviderStatusListener)l).onProviderResultReceived(providerType, event);
                if (size > observers.size()) {
                    --i;
                }
            }
        }

    }

    public void removeObserver(Observer l) {
        observers.remove(l);
    }

    public void removeReader(HealthDataProviderType providerType, HealthDataType dataType) {
        // Rebuilds the same key as registerReader; removing an absent key does nothing.
        readers.remove(Integer.valueOf(String.format("%d%d", providerType.ordinal(), dataType.ordinal())));
    }

    /**
     * Null when no callback was registered for the type.
     */
    public Callback2 getCallback(HealthDataProviderType providerType) {
        return callbacks.get(providerType.ordinal());
    }

    /**
     * Stores the context for providers created later and pushes it to each provider already
     * enabled, visiting types in enum order.
     */
    public void setContext(Context context) {
        this.context = context;
        for (HealthDataProviderType providerType : HealthDataProviderType.values()) {
            HealthDataProvider provider = providers.get(providerType.ordinal());
            if (provider != null) {
                provider.setContext(context);
            }
        }

    }

    @Override
    public boolean supportsDataType(HealthDataType dataType) {
        return true;
    }

    @Override
    public void onDataReceived(HealthDataProviderType providerType, HealthDataType dataType, List<HealthDataReadingDto> data) {
        // Clears the connected flag for the provider, then passes the list only to
        // HealthDataCallback observers whose supportsDataType accepts this type.
        connectedProviders.append(providerType.ordinal(), false);

        for(int i = 0; i < observers.size(); ++i) {
            Observer l = observers.get(i);
            if (l instanceof HealthDataCallback) {
                HealthDataCallback callback = (HealthDataCallback)l;
                if (callback.supportsDataType(dataType)) {
                    int size = observers.size();
                    callback.onDataReceived(providerType, dataType, data);
                    if (size > observers.size()) {
                        --i;
                    }
                }
            }
        }

    }

    /**
     * Returns a copy, so callers cannot change the internal set; element order follows the HashSet
     * and is unspecified.
     */
    public ArrayList<String> getAllowedPackages() {
        return new ArrayList<>(allowedPackages);
    }

    /**
     * A null list leaves the set unchanged; otherwise the set becomes the required packages plus
     * the given names, with duplicates collapsed.
     */
    public void setAllowedPackages(List<String> packageNames) {
        if (packageNames != null) {
            allowedPackages.clear();
            allowedPackages.addAll(requiredPackages);
            allowedPackages.addAll(packageNames);
        }

    }

    @Override
    public void onProviderConnected(HealthDataProviderType providerType) {
        // Sets the flag before notifying, so connection listeners already see the provider as
        // connected.
        connectedProviders.append(providerType.ordinal(), true);

        for(int i = 0; i < observers.size(); ++i) {
            Observer l = observers.get(i);
            if (l instanceof HealthDataConnectionListener) {
                int size = observers.size();
                ((HealthDataConnectionListener)l).onProviderConnected(providerType);
                if (size > observers.size()) {
                    --i;
                }
            }
        }

    }

    /**
     * Cancelling uses the stored context field. Every enum type goes through disableProvider, so
     * types never enabled still send a level change of -1 to status listeners.
     */
    public void disableAll(boolean needsReset, boolean clearSync) {
        if (clearSync) {
            GcmNetworkManager.getInstance(context).cancelAllTasks(HealthDataSyncService.class);
        }

        HealthDataProviderType[] providerTypes = HealthDataProviderType.values();
        for (HealthDataProviderType providerType : providerTypes) {
            disableProvider(providerType, needsReset);
        }

    }

    public void setSyncIntervalMs(long syncIntervalMs) {
        this.syncIntervalMs = syncIntervalMs;
    }

    /**
     * Reuses a provider already registered for the type, or else builds one with the current
     * context and this manager as its callback target. Either way it is stored under the ordinal
     * and asked to connect, so calling this twice connects the same provider twice.
     */
    public void enableProvider(HealthDataProviderType providerType, boolean needsReset) {
        HealthDataProvider provider = providers.get(providerType.ordinal());
        switch (providerType) {
            case GoogleFit:
                if (provider == null) {
                    // GoogleFit gets the callback from registerCallback, or null if none was
                    // registered.
                    provider = new GoogleFitHealthProvider(context, this, getCallback(providerType));
                }
                break;
            case SHealth:
                if (provider == null) {
                    provider = new SHealthProvider(context, this, errorTheme);
                }
                break;
            default:
                break;
        }
        providers.append(providerType.ordinal(), provider);
        provider.connect(needsReset);
    }

    /**
     * Bypasses the reader table and passes the request config straight to the enabled provider;
     * returns null when the type is not enabled.
     */
    public List<HealthDataReadingDto> fetchData(HealthDataProviderType providerType, HealthDataRequestConfig config) {
        HealthDataProvider provider = providers.get(providerType.ordinal());
        return provider != null ? provider.readData(config) : null;
    }

    /**
     * Like schedulePeriodicSync it needs an enabled provider and first reports it connected, but
     * it schedules one task without cancelling others.
     */
    public void scheduleOneOffSync(HealthDataProviderType providerType, Context context) {
        HealthDataProvider provider = providers.get(providerType.ordinal());
        if (provider != null) {
            onProviderConnected(providerType);
            Bundle extras = new Bundle();
            extras.putString("extra_provider", providerType.name());
            OneoffTask.Builder taskBuilder = new OneoffTask.Builder();
            taskBuilder.setService(HealthDataSyncService.class);
            taskBuilder.setTag("GoogleFitSyncService");
            taskBuilder.setRequiredNetwork(0);
            taskBuilder.setExtras(extras);
            // setUpdateCurrent lets this task override a previously scheduled task with the same
            // tag, and the execution window lets it run anytime from 0 to 5 seconds after
            // scheduling.
            taskBuilder.setUpdateCurrent(true);
            taskBuilder.setExecutionWindow(0L, 5L);
            OneoffTask oneoffTask = taskBuilder.build();
            GcmNetworkManager.getInstance(context).schedule(oneoffTask);
        }

    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void registerReader(HealthDataProviderType providerType, HealthDataType dataType, HealthDataReader reader) {
        // The key is the two ordinals written as decimal digits and parsed back: provider ordinal
        // 1 with data type ordinal 3 gives "13", which becomes 13.
        readers.put(Integer.valueOf(String.format("%d%d", providerType.ordinal(), dataType.ordinal())), reader);
    }

    public HealthDataReader getReader(HealthDataProviderType providerType, HealthDataType dataType) {
        return readers.get(Integer.valueOf(String.format("%d%d", providerType.ordinal(), dataType.ordinal())));
    }

    public void registerCallback(HealthDataProviderType providerType, Callback2 callback) {
        callbacks.put(providerType.ordinal(), callback);
    }

    public void attachContext(Context context) {
        setContext(context);
    }

    /**
     * Offers the result to each enabled provider in enum order and stops at the first that handles
     * it; returns false when none does.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (HealthDataProviderType providerType : HealthDataProviderType.values()) {
            HealthDataProvider provider = providers.get(providerType.ordinal());
            if (provider != null && provider.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }

        return false;
    }

    public ArrayList<String> getExtraPackages() {
        return new ArrayList<>(extraPackages);
    }

    /**
     * A null list is ignored; otherwise the set is replaced wholesale with the given names, and
     * unlike allowedPackages no required packages are added.
     */
    public void setExtraPackages(List<String> packageNames) {
        if (packageNames != null) {
            extraPackages.clear();
            extraPackages.addAll(packageNames);
        }

    }
}
