/*
 * Records whether the app process is in the foreground or background by storing the matching
 * AppStatus name on process start and stop events.
 */
package com.dalsanor;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.preferences.ApplicationPreferences;

public class ProcessLifecycleCallback implements LifecycleObserver {
    /**
     * The constant names are the stored values, so renaming a constant changes what gets saved.
     */
    public enum AppStatus {
        BACKGROUND,
        FOREGROUND
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        ApplicationPreferences.appStatus.setValue(AppStatus.BACKGROUND.name());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        ApplicationPreferences.appStatus.setValue(AppStatus.FOREGROUND.name());
    }
}
