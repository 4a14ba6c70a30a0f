package app.model.payload;

/**
 * A value that can be nested in a payload as a JSON structure.
 */
public interface PayloadNode {
}
