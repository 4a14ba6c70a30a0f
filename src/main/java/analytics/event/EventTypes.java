package analytics.event;

/**
 * Base of the integer key sets of event payloads (see app.sync.SyncKeys).
 */
public class EventTypes {
}
