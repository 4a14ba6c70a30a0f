/*
 * A ValidationCriterion built from a minimum presence percentage.
 */
package app.tracking.model;

public class PresenceThreshold implements ValidationCriterion {
    public PresenceThreshold(float minPresencePercentage) {
    }
}
