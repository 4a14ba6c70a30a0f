/*
 * Implements Validator; the three-argument constructor forwards to the four-argument one with a
 * null rule, so callers can leave the rule out.
 */
package app.tracking;

import app.tracking.model.ValidationCriterion;
import app.tracking.model.ValidationRule;

public class ValidationConfig implements Validator {
    public ValidationConfig(long minDurationMs, float minPresencePercentage, ValidationCriterion criterion) {
        this(minDurationMs, minPresencePercentage, criterion, null);
    }

    public ValidationConfig(long minDurationMs,
                            float minPresencePercentage,
                            ValidationCriterion criterion,
                            ValidationRule rule) {
    }
}
