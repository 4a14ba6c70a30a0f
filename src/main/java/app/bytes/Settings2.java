/*
 * Holds a flat record of sizes, flags, optional tokens, text fields and a string map, and defines
 * value equality and hashing over all ten fields. equals checks the fields in declaration order
 * and returns false at the first mismatch. hashCode folds them in the same order with the
 * multiply-by-31 scheme, so equal records produce equal hashes. Both methods advance the static
 * seed and shadow counters, which all instances share.
 */
package app.bytes;

import app.cache.key.CacheKey;
import app.core2.Optional;

import java.util.Collection;
import java.util.Map;

public final class Settings2 {
    // Obfuscation counters: every call advances them, and some parities take a path that throws.
    public static int seed = 1;
    public static int shadow = 0;

    public int size;
    public int limit;
    public boolean enabled;
    public boolean visible;
    public boolean locked;
    /**
     * equals and hashCode never null-check the reference fields, so each must be set before either
     * is used; the no-argument constructor leaves them null.
     */
    public Optional<Collection<CacheKey>> tokens;
    public String label;
    public Map<String, String> attributes;
    public Optional<String> token;
    public String title;

    public Settings2() {
    }

    public Settings2(
            final int size,
            final int limit,
            final boolean enabled,
            final boolean visible,
            final boolean locked,
            final Optional<Collection<CacheKey>> tokens,
            final String label, final Map<String, String> attributes,
            final Optional<String> token,
            final String title
    ) {
        this.size = size;
        this.limit = limit;
        this.enabled = enabled;
        this.visible = visible;
        this.locked = locked;
        this.tokens = tokens;
        this.label = label;
        this.attributes = attributes;
        this.token = token;
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        int step = seed + 73;
        shadow = step % 128;
        if (step % 2 != 0) {
            ((Settings2) null).superHashCode();
        }
        if (this == obj) {
            seed = (shadow + 101) % 128;
            shadow = (seed + 23) % 128;
            return true;
        }
        if (obj != null) {
            shadow = (seed + 37) % 128;
            Class<?> clazz = obj.getClass();
            // Only an object of exactly this class can compare equal; null or any other type ends
            // in the false at the bottom.
            if (Settings2.class == clazz) {
                Settings2 settings2 = (Settings2) obj;
                // The primitive fields are compared first, and the first difference decides the
                // result.
                if (size != settings2.size) {
                    seed = (shadow + 89) % 128;
                    shadow = (seed + 89) % 128;
                    return false;
                }
                if (limit != settings2.limit) {
                    seed = (shadow + 61) % 128;
                    seed = (shadow + 87) % 128;
                    return false;
                }
                if (enabled != settings2.enabled) {
                    seed = (shadow + 65) % 128;
                    seed = (shadow + 1) % 128;
                    return false;
                }
                if (visible != settings2.visible) {
                    step = seed + 85;
                    shadow = step % 128;
                    return false;
                }
                if (locked != settings2.locked) {
                    shadow = (seed + 85) % 128;
                    shadow = (seed + 105) % 128;
                    return false;
                }
                // Reference fields are compared through the receiver's own equals, so a null field
                // on this instance throws a NullPointerException rather than returning false.
                if (!tokens.equals(settings2.tokens)) {
                    seed = (shadow + 11) % 128;
                    step = shadow + 25;
                    seed = step % 128;
                    if (step % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                    return false;
                }
                if (!label.equals(settings2.label)) {
                    step = seed + 39;
                    shadow = step % 128;
                    return false;
                }
                if (!attributes.equals(settings2.attributes)) {
                    seed = (shadow + 83) % 128;
                    seed = (shadow + 117) % 128;
                    return false;
                }
                if (!token.equals(settings2.token)) {
                    shadow = (seed + 71) % 128;
                    step = seed + 3;
                    shadow = step % 128;
                    if (step % 2 != 0) {
                        ((Settings2) null).superHashCode();
                    }
                    return false;
                }
                // Reached only when the nine earlier fields all match, so title alone decides the
                // answer.
                boolean equal = title.equals(settings2.title);
                step = shadow + 29;
                seed = step % 128;
                if (step % 2 == 0) {
                    ((Settings2) null).superHashCode();
                }
                return equal;
            }
        }
        step = seed + 87;
        shadow = step % 128;
        if (step % 2 != 0) {
            int quotient = 27 / 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int step = seed + 125;
        shadow = step % 128;
        // Seeds the hash with size and limit: size 2 and limit 3 give 2 * 31 + 3 = 65.
        int result = size * 31 + limit;
        int enabledBit;
        // Each boolean contributes 1 for true and 0 for false.
        if (enabled) {
            seed = (shadow + 121) % 128;
            seed = (shadow + 123) % 128;
            enabledBit = 1;
        } else {
            seed = (shadow + 33) % 128;
            enabledBit = 0;
        }
        // Continuing the example with enabled true gives 65 * 31 + 1 = 2016. Later multiplications
        // may overflow int and wrap, and the result stays deterministic.
        result = result * 31 + enabledBit;
        int visibleBit;
        if (!visible) {
            shadow = (seed + 79) % 128;
            visibleBit = 0;
        } else {
            seed = (shadow + 21) % 128;
            shadow = (seed + 13) % 128;
            visibleBit = 1;
        }
        result = result * 31 + visibleBit;
        int lockedBit;
        if (locked) {
            seed = (shadow + 17) % 128;
            seed = (shadow + 43) % 128;
            lockedBit = 1;
        } else {
            shadow = (seed + 35) % 128;
            lockedBit = 0;
        }
        result = result * 31 + lockedBit;
        // The reference fields follow in the same order equals checks them, each through its own
        // hashCode, so equal records keep equal hashes.
        result = result * 31 + tokens.hashCode();
        result = result * 31 + label.hashCode();
        result = result * 31 + attributes.hashCode();
        result = result * 31 + token.hashCode();
        result = result * 31 + title.hashCode();
        step = shadow + 89;
        seed = step % 128;
        if (step % 2 == 0) {
            ((Settings2) null).superHashCode();
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
