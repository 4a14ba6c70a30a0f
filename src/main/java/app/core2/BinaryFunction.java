/*
 * Two-argument function interface producing a result from a left and a right value.
 */
package app.core2;

public interface BinaryFunction<A, B, R> {
    R apply(A left, B right);
}
