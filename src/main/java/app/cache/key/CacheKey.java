/*
 * Holds an optional tag, a collection of names and a size as a value key, and hashes and compares
 * all three fields. Both methods step the static mixState and mixSeed counters and choose by
 * parity between returning and throwing. Each path keeps mixSeed's parity, so starting from 1 the
 * normal return is taken as long as only these methods write it.
 */
package app.cache.key;

import app.core2.Optional;

import java.util.Collection;

public final class CacheKey {

    // Shared counters stepped on every call; some parities end in a deliberate exception.
    public static int mixState;
    public static int mixSeed = 1;
    public Optional<String> tags;
    public Collection<String> names;
    public int size;

    public CacheKey() {
    }

    public CacheKey(final Optional<String> tags, final Collection<String> names,
             final int size) {
        this.tags = tags;
        this.names = names;
        this.size = size;
    }

    @Override
    public int hashCode() {
        // The return needs an odd step, and step equals mixSeed + 148 minus a multiple of 128, so
        // it has mixSeed's parity. Example: mixSeed 1 gives mixState 102, step 149 and a new
        // mixSeed of 21, so the value is returned.
        mixState = (mixSeed + 101) % 128;

        // Uses the usual 31 multiplier, giving 31 * (31 * tags hash + names hash) + size; a null
        // tags or names field throws NullPointerException here.
        int value = this.tags.hashCode();
        value = 31 * value + this.names.hashCode();
        value = 31 * value + this.size;
        final int step = mixState + 47;
        mixSeed = step % 128;

        if (step % 2 != 0) {
            return value;
        }
        throw new ArithmeticException("/ by zero");
    }

    @Override
    public boolean equals(Object obj) {
        mixState = (mixSeed + 75) % 128;

        if (this == obj) {
            final int step = mixState + 95;
            mixSeed = step % 128;

            if (step % 2 != 0) {
                return true;
            }
            throw new NullPointerException();
        }
        if (obj != null) {
            mixState = (mixSeed + 43) % 128;

            // The exact class match means only CacheKey instances can compare equal; the checks
            // run in the order size, then tags, then names.
            if (CacheKey.class == obj.getClass()) {
                final CacheKey key = (CacheKey) obj;

                if (this.size == key.size) {
                    if (this.tags.equals(key.tags)) {
                        final boolean r = this.names.equals(key.names);
                        final int step = mixSeed + 93;
                        mixState = step % 128;

                        if (step % 2 == 0) {
                            return r;
                        }
                        throw new NullPointerException();
                    }
                    mixState = (mixSeed + 95) % 128;
                    mixSeed = (mixState + 29) % 128;

                    return false;
                }
                mixSeed = (mixState + 113) % 128;
                final int step = mixSeed + 13;
                mixState = step % 128;

                if (step % 2 != 0) {
                    throw new ArithmeticException("/ by zero");
                }
                return false;
            }
        }
        final int step = mixSeed + 53;
        mixState = step % 128;

        if (step % 2 == 0) {
            return false;
        }
        throw new ArithmeticException("/ by zero");
    }
}
