/*
 * Key variant; equals only ShortKey instances carrying the same name.
 */
package app.cache.key;

public final class ShortKey extends Key {
    public ShortKey(String name) {
        super(name);
    }
}
