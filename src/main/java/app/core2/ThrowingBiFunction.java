/*
 * Two-argument function interface whose apply may throw a declared checked exception.
 */
package app.core2;

public interface ThrowingBiFunction<A, B, T, E extends Exception> {
    T apply(A a, B b) throws E;
}
