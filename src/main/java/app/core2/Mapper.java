/*
 * Single-method function from F to T, used by Optional's map and flatMap.
 */
package app.core2;

public interface Mapper<F, T> {
	T apply(F from);
}
