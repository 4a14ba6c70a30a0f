/*
 * Passes the tag string straight to the Key superclass constructor and adds nothing of its own.
 */
package app.cache.key;

public final class TaggedKey extends Key {

    public TaggedKey(final String tag) {
        super(tag);
    }
}
