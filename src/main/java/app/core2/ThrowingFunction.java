/*
 * One-argument function interface whose apply may throw a declared checked exception.
 */
package app.core2;

public interface ThrowingFunction<F, T, E extends Exception> {
    T apply(F f) throws E;
}
