/*
 * A subtype of ResponseListener that adds no methods of its own.
 */
package app.api.callback;

public interface ResponseHandler<T> extends ResponseListener<T> {
}
