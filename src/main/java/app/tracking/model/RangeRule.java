/*
 * A ValidationRule built from a lower bound, a percentage and a duration.
 */
package app.tracking.model;

public class RangeRule implements ValidationRule {
    public RangeRule(int lowerBound, float percentInRange, float durationInRangeMs) {
    }
}
