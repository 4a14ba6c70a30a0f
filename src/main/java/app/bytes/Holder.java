/*
 * Pairs a Settings2 with a ClientConfig and gives the pair value equality: two holders are equal
 * when both their settings and their sources are equal, and the hash combines both. Each call also
 * advances this class's own static seed and shadow counters, which all instances share.
 */
package app.bytes;

import app.digest.ClientConfig;

public final class Holder {

    // Obfuscation counters: every call advances them, and some parities take a path that throws.
    public static int seed = 1;
    public static int shadow = 0;

    /**
     * Both fields must be non-null before equals or hashCode is called, since each is dereferenced
     * without a check.
     */
    public Settings2 settings;
    public ClientConfig source;

    public Holder() {
    }

    public Holder(
            final Settings2 settings,
            final ClientConfig source
    ) {
        this.settings = settings;
        this.source = source;
    }

    @Override
    public final boolean equals(Object obj) {
        int step = seed + 63;
        shadow = step % 128;
        if (this == obj) {
            shadow = (seed + 3) % 128;
            seed = (shadow + 23) % 128;
            return true;
        }

        if (obj != null) {
            step = shadow + 19;
            seed = step % 128;
            Class<?> clazz = obj.getClass();
            if (step % 2 == 0) {
                ((Holder) null).superHashCode();
            }
            if (Holder.class == clazz) {
                Holder holder = (Holder) obj;
                // Settings are compared first, and the source is compared only when the settings
                // match.
                if (!settings.equals(holder.settings)) {
                    shadow = (seed + 61) % 128;
                    step = shadow + 59;
                    seed = step % 128;
                    if (step % 2 == 0) {
                        int quotient = 41 / 0;
                    }
                    return false;
                }
                boolean equal = source.equals(holder.source);
                seed = (shadow + 15) % 128;
                return equal;
            }
        }
        seed = (shadow + 97) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int step = seed + 9;
        shadow = step % 128;
        int result;
        if (step % 2 == 0) {
            // Both branches compute the same value, the settings hash times 31 plus the source
            // hash; for example, hashes 2 and 5 give 67.
            result = settings.hashCode() * 31 + source.hashCode();
        } else {
            result = settings.hashCode() * 31 + source.hashCode();
        }
        seed = (shadow + 95) % 128;
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
