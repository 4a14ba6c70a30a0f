/*
 * Generic single-method consumer that accepts one value of type T.
 */
package app.healthdata;

public interface Callback2<T> {
    void accept(T t);
}
