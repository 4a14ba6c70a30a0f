// Stands in for Urban Airship's AirshipConfigOptions (not served; push is a service that can't run here): the
// app key, secret, notification channel and production flag Airship is started with.
package com.urbanairship;

public class AirshipConfigOptions {
    public final String productionAppKey;
    public final String productionAppSecret;
    public final String notificationChannel;
    public final boolean inProduction;

    AirshipConfigOptions(Builder builder) {
        productionAppKey = builder.productionAppKey;
        productionAppSecret = builder.productionAppSecret;
        notificationChannel = builder.notificationChannel;
        inProduction = builder.inProduction;
    }

    public static class Builder {
        private String productionAppKey;
        private String productionAppSecret;
        private String notificationChannel;
        private boolean inProduction;

        public Builder setProductionAppKey(String key) {
            productionAppKey = key;
            return this;
        }

        public Builder setProductionAppSecret(String secret) {
            productionAppSecret = secret;
            return this;
        }

        public Builder setNotificationChannel(String channel) {
            notificationChannel = channel;
            return this;
        }

        public Builder setInProduction(boolean production) {
            inProduction = production;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
