// Stand-in for GCM's com.google.android.gms.gcm.Task (play-services-gcm is not served): what a
// scheduled task runs (service, tag, extras) and when.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    final Class<? extends GcmTaskService> service;
    final String tag;
    final Bundle extras;
    final boolean updateCurrent;

    Task(Class<? extends GcmTaskService> service, String tag, Bundle extras, boolean updateCurrent) {
        this.service = service;
        this.tag = tag;
        this.extras = extras != null ? extras : new Bundle();
        this.updateCurrent = updateCurrent;
    }

    public String getServiceName() {
        return service.getName();
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Delay before the first run, in seconds.
     */
    abstract long firstRunDelaySeconds();

    /**
     * Seconds between runs, or 0 for a one-off task.
     */
    abstract long periodSeconds();

    abstract static class Builder {
        Class<? extends GcmTaskService> service;
        String tag;
        Bundle extras;
        boolean updateCurrent;

        void check() {
            if (service == null || tag == null) {
                throw new IllegalArgumentException("Must provide a service and a tag");
            }
        }
    }
}
