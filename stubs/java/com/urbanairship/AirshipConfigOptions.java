// Stands in for Urban Airship's AirshipConfigOptions (not served; push is a service that can't run here): the
// app key, secret, notification channel and production flag Airship is started with, which nothing here uses.
package com.urbanairship;

public class AirshipConfigOptions {
    public static class Builder {
        public Builder setProductionAppKey(String key) {
            return this;
        }

        public Builder setProductionAppSecret(String secret) {
            return this;
        }

        public Builder setNotificationChannel(String channel) {
            return this;
        }

        public Builder setInProduction(boolean production) {
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions();
        }
    }
}
