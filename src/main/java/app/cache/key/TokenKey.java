/*
 * Key variant; equals only TokenKey instances carrying the same name.
 */
package app.cache.key;

public final class TokenKey extends Key {
    public TokenKey(String name) {
        super(name);
    }
}
