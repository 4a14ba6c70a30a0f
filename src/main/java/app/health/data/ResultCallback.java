package app.health.data;

import app.healthdata.Callback2;

/**
 * Receives one result, such as the signed-in account; HealthDataManager keeps it as the provider's
 * callback.
 */
public interface ResultCallback<T> extends Callback2<T> {
}
