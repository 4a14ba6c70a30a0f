/*
 * Empty marker type for the optional rule that ValidationConfig takes.
 */
package app.tracking.model;

public interface ValidationRule {
}
