/*
 * Callback for a load's outcomes; onResult has an empty default, so implementers can skip it.
 */
package app.common;

public interface LoadCallback {
    void onComplete();
    default void onResult(String url){}
    void onCancel();
    void onError(int errorCode);
}
