/*
 * Mutable holder of two strings, read through getters or the public fields; the no-argument
 * constructor leaves both null.
 */
package app.sync.model;

public class StringPair {

    public String first;
    public String second;

    public StringPair() {
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

}
