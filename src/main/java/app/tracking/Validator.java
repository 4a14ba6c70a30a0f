package app.tracking;

/**
 * Marker type with no methods for a validator of tracked locations, such as ValidationConfig.
 */
public interface Validator {
}
