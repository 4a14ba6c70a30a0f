// Stand-in for GCM's com.google.android.gms.gcm.OneoffTask: a task run once within its execution
// window (it runs at the window's start).
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {
    private final long windowStart;

    OneoffTask(Builder builder) {
        super(builder.service, builder.tag, builder.extras, builder.updateCurrent);
        windowStart = builder.windowStart;
    }

    @Override
    long firstRunDelaySeconds() {
        return windowStart;
    }

    @Override
    long periodSeconds() {
        return 0;
    }

    public static class Builder extends Task.Builder {
        long windowStart = -1;
        /**
         * This value is checked in build, but the run time never depends on it.
         */
        long windowEnd = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        // Tasks run when due whatever the network.
        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            this.windowStart = windowStartDelaySeconds;
            this.windowEnd = windowEndDelaySeconds;
            return this;
        }

        public OneoffTask build() {
            check();
            if (windowStart < 0 || windowEnd < windowStart) {
                throw new IllegalArgumentException("Must provide a valid execution window");
            }
            return new OneoffTask(this);
        }
    }
}
