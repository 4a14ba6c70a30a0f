/*
 * Key variant; equals only PrimaryKey instances carrying the same name.
 */
package app.cache.key;

public final class PrimaryKey extends Key {
    public PrimaryKey(String name) {
        super(name);
    }
}
