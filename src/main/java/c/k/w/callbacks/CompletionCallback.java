/*
 * Declares one callback, onDone, that takes no arguments and returns nothing.
 */
package c.k.w.callbacks;

public interface CompletionCallback {
    void onDone();
}
