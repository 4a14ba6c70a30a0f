/*
 * Key variant; equals only SecretKey instances carrying the same name.
 */
package app.cache.key;

public final class SecretKey extends Key {
    public SecretKey(String name) {
        super(name);
    }
}
