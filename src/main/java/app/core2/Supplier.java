/*
 * No-argument interface that produces a value on each call.
 */
package app.core2;

public interface Supplier<T> {

    T get();
}
