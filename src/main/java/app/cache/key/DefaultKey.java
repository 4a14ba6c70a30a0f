/*
 * Key with a null name, so all instances are equal.
 */
package app.cache.key;

public final class DefaultKey extends Key {
    protected DefaultKey() {
        super(null);
    }
}
