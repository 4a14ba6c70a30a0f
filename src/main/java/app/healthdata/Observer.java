/*
 * Empty marker type; HealthDataManager checks each observer's subtype to pick the callbacks it
 * gets.
 */
package app.healthdata;

public interface Observer {}
