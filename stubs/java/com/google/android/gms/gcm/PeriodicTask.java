// Stand-in for GCM's com.google.android.gms.gcm.PeriodicTask: a task run once per period.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    PeriodicTask(Builder builder) {
        // updateCurrent is always true here, so scheduling the same tag again replaces the pending
        // periodic task. In the public Builder it defaults to false unless setUpdateCurrent is
        // called.
        super(builder.service, builder.tag, builder.extras, true);
        period = builder.period;
        flex = builder.flex;
    }

    /**
     * The first run falls in the flex window at the end of the first period.
     */
    @Override
    long firstRunDelaySeconds() {
        return period - flex;
    }

    @Override
    long periodSeconds() {
        return period;
    }

    public static class Builder extends Task.Builder {
        long period = -1;
        long flex = -1;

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

        // Tasks run when due whatever the network.
        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            this.flex = flexSeconds;
            return this;
        }

        public PeriodicTask build() {
            check();
            if (period <= 0) {
                throw new IllegalArgumentException("Must provide a period");
            }
            if (flex < 0 || flex > period) {
                flex = period;
            }
            return new PeriodicTask(this);
        }
    }
}
