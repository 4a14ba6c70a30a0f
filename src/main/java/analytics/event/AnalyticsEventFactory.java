package analytics.event;

/**
 * Builds events from the shared pool; subclasses add the events of their area. The request
 * events are named after the request's action with its outcome appended, e.g.
 * "LOAD_LIST_OF_GOALS_SUCCESSFUL" in category "GOALS".
 */
public class AnalyticsEventFactory {

    public static final String CATEGORY_SECURITY = "SECURITY";

    public static final AnalyticsEventFactory instance = new AnalyticsEventFactory();

    public static final EventPool pool = new EventPool();

    public static AnalyticsEventFactory getInstance() {
        return instance;
    }

    public EventPool getPool() {
        return pool;
    }

    public AnalyticsEvent obtainEvent() {
        return pool.obtain();
    }

    public final AnalyticsEvent createRequestEvent(String category, String action, String outcome) {
        AnalyticsEvent event = obtainEvent();
        event.setCategory(category);
        event.setName(action + "_" + outcome);
        return event;
    }

    public AnalyticsEvent createAttemptEvent(String category, String action) {
        return createRequestEvent(category, action, "ATTEMPT");
    }

    public AnalyticsEvent createSuccessfulEvent(String category, String action) {
        return createRequestEvent(category, action, "SUCCESSFUL");
    }

    /**
     * The server answered with an error: the label holds its message and technical reason, the
     * number its code.
     */
    public AnalyticsEvent createRejectedEvent(String category, String action, int code, String message, String technicalReason) {
        AnalyticsEvent event = createRequestEvent(category, action, "REJECTED");
        event.setLabel(message + " (" + technicalReason + ")");
        event.setNumericValue(code);
        return event;
    }

    /**
     * No connection: the number is how long the request waited, in ms.
     */
    public AnalyticsEvent createNoInternetEvent(String category, String action, long networkTimeMs) {
        AnalyticsEvent event = createRequestEvent(category, action, "NO_INTERNET");
        event.setNumericValue(networkTimeMs);
        return event;
    }

    /**
     * Any other failure: the number is the HTTP status, -1 without a response.
     */
    public AnalyticsEvent createFailedEvent(String category, String action, String message, int statusCode) {
        AnalyticsEvent event = createRequestEvent(category, action, "FAILED");
        event.setLabel(message);
        event.setNumericValue(statusCode);
        return event;
    }

    public AnalyticsEvent createCertificateInvalidEvent(String details) {
        AnalyticsEvent event = obtainEvent();
        event.setCategory(CATEGORY_SECURITY);
        event.setName("CERTIFICATE_INVALID");
        event.setLabel(details);
        return event;
    }
}
