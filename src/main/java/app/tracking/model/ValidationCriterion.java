/*
 * Empty marker type for the criterion that ValidationConfig takes.
 */
package app.tracking.model;

public interface ValidationCriterion {
}
