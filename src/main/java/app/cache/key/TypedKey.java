/*
 * Equality uses only the name; type argument T never affects it.
 */
package app.cache.key;

public final class TypedKey<T> extends Key {
    public TypedKey(String name) {
        this(name, (byte) 0);
    }

    public TypedKey(String name, byte signature) {
        super(name);
    }
}
