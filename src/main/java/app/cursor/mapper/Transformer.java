/*
 * Declares a single-method contract that maps an input string to a transformed string.
 */
package app.cursor.mapper;

public interface Transformer {
    String transform(String original);
}
