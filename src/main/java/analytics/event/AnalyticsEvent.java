package analytics.event;

import java.util.Map;

/**
 * One tracked event: a category (the app area), a name, an optional label, an optional number
 * and an optional payload keyed by EventTypes constants. Events are pooled, so a tracker must not
 * keep one after trackEvent returns.
 */
public class AnalyticsEvent {

    public String category;
    public String name;
    public String label;
    public Long numericValue;
    public Map<Integer, String> payload;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getNumericValue() {
        return numericValue;
    }

    public void setNumericValue(long numericValue) {
        this.numericValue = numericValue;
    }

    public Map<Integer, String> getPayload() {
        return payload;
    }

    public void setPayload(Map<Integer, String> payload) {
        this.payload = payload;
    }

    /**
     * Clears every field before the event goes back to the pool.
     */
    public void clear() {
        category = null;
        name = null;
        label = null;
        numericValue = null;
        payload = null;
    }

    @Override
    public String toString() {
        return category + "/" + name + (label != null ? " [" + label + "]" : "") + (numericValue != null ? " " + numericValue : "") + (payload != null ? " " + payload : "");
    }
}
