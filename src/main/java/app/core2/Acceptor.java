/*
 * Single-method callback interface that takes a value and returns nothing.
 */
package app.core2;

public interface Acceptor<T> {
    void accept(T value);
}
