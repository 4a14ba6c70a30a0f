/*
 * Holds one mutable, process-wide request timeout in seconds.
 */
package app.api.request;

public abstract class RequestConfig {

    /**
     * Public and non-final, so any caller can change the value seen by every later read.
     */
    public static int timeoutSeconds = 30;
}
