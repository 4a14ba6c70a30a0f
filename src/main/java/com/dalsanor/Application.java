/*
 * Prepares process-wide services when the Android process starts. attachBaseContext loads the
 * SQLCipher native libraries first. onCreate then stores the application context, deletes a local
 * database, builds the API client, creates the notification channel, sets up locales, push and
 * analytics, configures the image loader, applies health-sync settings and registers a process
 * lifecycle observer. Other code reaches the context, the current activity and the API client
 * through the static fields and getters.
 */
package com.dalsanor;

import android.content.Context;
import android.os.StrictMode;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import analytics.tracker.DynatraceTracker;
import analytics.tracker.FirebaseTracker;
import app.common.NotificationHelper;
import app.healthdata.HealthDataManager;
import app.health.sync.GoogleAccountHolder;
import app.health.sync.HealthDataSaveCallback;
import app.health.sync.HealthDataSyncHelper;
import app.navigation.LocaleManager;
import app.core.preferences.CurrentUser;
import app.preferences.PreferencesBase;
import app.push.PushNotificationListener;

import app.core.ApiClient;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dalsanor.dto.common.HealthDataSettingsDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.vitalitytoday.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class Application extends MultiDexApplication {
  public static final String CLASS_NAME = Application.class.getCanonicalName();
  /**
   * Stays null until onCreate runs, so getAppContext returns null before that.
   */
  public static Context appContext = null;
  /**
   * Changed only through setCurrentActivity; nothing in this class clears it.
   */
  public static FragmentActivity currentActivity;
  /**
   * Stays null when the configured base URL cannot be parsed, because initApiClient swallows the
   * exception.
   */
  public ApiClient apiClient;

  public static Context getAppContext() {
    return appContext;
  }

  public static FragmentActivity getCurrentActivity() {
    return currentActivity;
  }

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs before onCreate, so any encrypted database opened during startup finds the native
    // libraries already loaded.
    SQLiteDatabase.loadLibs(this);
  }

  public final void initMonitoring() {
    List trackers = new ArrayList<>();
    trackers.add(FirebaseTracker.create(this));
    // The upper-cased literal is appended to the application id, so the tracker receives the id
    // followed by "RELEASE".
    trackers.add(DynatraceTracker.create(this, getString(R.string.dynatrace_app_id) + "release".toUpperCase(), getString(R.string.dynatrace_host_url)));

    // The listeners are set before the first event is sent, so the device-resolution event reaches
    // both trackers.
    AnalyticsDispatcher.getInstance().setListeners(trackers);
    AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().deviceResolution());
  }

  public final void initImageLoader() {
    DisplayImageOptions.Builder imageLoaderConfigBuilder = new DisplayImageOptions.Builder();
    imageLoaderConfigBuilder.cacheInMemory(true)
        .cacheOnDisk(true);
    DisplayImageOptions defaultImageLoaderOptions = imageLoaderConfigBuilder.build();

    // With LIFO order and one thread, the most recently requested image loads first. The memory
    // cache holds 5 * 1024 * 1024 = 5,242,880 bytes, and disk files go under the cache directory
    // in "images/".
    ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .threadPoolSize(1)
        .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
        .diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "images/")))
        .diskCacheSize(30 * 1024 * 1024)
        .defaultDisplayImageOptions(defaultImageLoaderOptions);

    ImageLoaderConfiguration config = configBuilder.build();
    ImageLoader.getInstance().init(config);
  }

  public final void initApiClient() {
    try {
      // The base URL comes from a string resource; if it is malformed, apiClient keeps its
      // previous value.
      apiClient = ApiClient.create(this, new URL(getString(R.string.url_basic)));
    } catch (MalformedURLException e) {
    }
  }

  public final void initUrbanAirship() {

    AirshipConfigOptions options = new AirshipConfigOptions.Builder()
        .setProductionAppKey(getString(R.string.urban_airship_app_key))
        .setProductionAppSecret(getString(R.string.urban_airship_app_secret))
        .setNotificationChannel("com.dalsanor.vitalitytoday2")
        .setInProduction(true)
        .build();

    // The block runs once Airship is ready. It enables user notifications and push, sets the
    // notification provider to null and adds the push listener.
    UAirship.takeOff(this, options, airship -> {
      airship.getPushManager().setUserNotificationsEnabled(true);
      airship.getPushManager().setPushEnabled(true);
      airship.getPushManager().setNotificationProvider(null);
      airship.getPushManager().addPushListener(new PushNotificationListener());
    });
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = getApplicationContext();

    // Runs on every process start, so nothing kept in "vitality.db" survives a restart.
    deleteDatabase("vitality.db");

    initApiClient();

    NotificationHelper.getInstance().createNotificationChannel();

    // Locale, push and monitoring setup is skipped entirely when the context or its resources are
    // null.
    if (appContext != null && appContext.getResources() != null) {
      LocaleManager localeManager = LocaleManager.getInstance();
      // All three locale arrays are set before init is called.
      localeManager.setLocaleKeys(appContext.getResources().getStringArray(R.array.supported_languages));
      localeManager.setLocaleCodes(appContext.getResources().getStringArray(R.array.supported_language_api_values));
      localeManager.setLocaleValues(appContext.getResources().getStringArray(R.array.supported_language_codes));

      localeManager.init(getApplicationContext());

      initUrbanAirship();

      initMonitoring();
    }

    // The policy is built with no detections or penalties and replaces any VM policy set earlier.
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

    initImageLoader();

    // Called with the "login_preferences_" prefix on every process start.
    PreferencesBase.clearPreferences("login_preferences_");

    HealthDataManager.getInstance().attachContext(this);
      // The context is attached before settings are applied; when no sync settings exist, the
      // manager keeps its existing package lists and interval.
      HealthDataSettingsDto config = CurrentUser.getSettings().getHealthDataSyncSettings();
      if (config != null) {
          // The blacklist goes in as extra packages, the whitelist as allowed packages, and the
          // background sync limit as the sync interval.
          HealthDataManager.getInstance().setExtraPackages(config.getGoogleFitBlacklist());
          HealthDataManager.getInstance().setAllowedPackages(config.getGoogleFitWhitelist());
          HealthDataManager.getInstance().setSyncIntervalMs(config.getSyncLimitBackgroundMs());
      }
    // The observer and the GoogleFit callback are registered before HealthDataSyncHelper.init
    // runs.
    HealthDataManager.getInstance().addObserver(HealthDataSaveCallback.getInstance());
    HealthDataManager.getInstance().registerCallback(HealthDataProviderType.GoogleFit, GoogleAccountHolder.getInstance());

    HealthDataSyncHelper.init();

    try {
      // Both Play Services failures are caught and their messages discarded, so startup continues
      // without the provider update.
      ProviderInstaller.installIfNeeded(getApplicationContext());
    } catch (GooglePlayServicesRepairableException e) {
      e.getMessage();
    } catch (GooglePlayServicesNotAvailableException e) {
      e.getMessage();
    }

    // The observer receives start and stop events for the whole process, not for single
    // activities.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(new ProcessLifecycleCallback());
  }


  public static void setCurrentActivity(FragmentActivity activity) {
    currentActivity = activity;
  }

  public ApiClient getApiClient() {
    return apiClient;
  }
}
