/*
 * Tracks whether a pooled object has been handed back: FactoryPool sets and clears the flag, and
 * throwIfReleased throws IllegalStateException while it is set. create always returns a new
 * DebugReleaseGuard.
 */
package app.pool.factory;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {
    @NonNull
    public static ReleaseGuard create() { return new DebugReleaseGuard(); }

    public abstract void setReleased(boolean released);

    public abstract void throwIfReleased();

    public ReleaseGuard() {}

    public static class DebugReleaseGuard extends ReleaseGuard {
        /**
         * Volatile so a release on one thread is seen by throwIfReleased on another.
         */
        public volatile boolean released;

        public DebugReleaseGuard() {}

        @Override
        public void setReleased(boolean released) { this.released = released; }

        @Override
        public void throwIfReleased() { if (released) throw new IllegalStateException("Already released"); }
    }
}
