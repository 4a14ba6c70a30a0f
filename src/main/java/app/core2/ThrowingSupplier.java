/*
 * Value supplier interface whose get may throw a declared checked exception.
 */
package app.core2;

public interface ThrowingSupplier<T, E extends Exception> {

    T get() throws E;
}
