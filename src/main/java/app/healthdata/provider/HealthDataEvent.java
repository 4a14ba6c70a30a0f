/*
 * Empty marker type that provider events, such as connection errors, implement.
 */
package app.healthdata.provider;

public interface HealthDataEvent {
}
