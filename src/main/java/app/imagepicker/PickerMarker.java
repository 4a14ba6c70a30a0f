/*
 * Declares an empty marker interface with no methods.
 */
package app.imagepicker;

public interface PickerMarker {
}
