/*
 * Key variant; equals only LongKey instances carrying the same name.
 */
package app.cache.key;

public final class LongKey extends Key {
    public LongKey(String name) {
        super(name);
    }
}
