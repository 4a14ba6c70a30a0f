/*
 * Measures how long keyed spans last: each Span reads the clock when created and, on close, stores
 * the elapsed difference in the owning tracker's map under its key. Results are read through a
 * read-only view of that map.
 */
package app.timing;

import app.core2.Supplier;
import app.crypto2.KeyedCertificates;

import com.distil.protection.model.setVerticalScrollbarThumbDrawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DurationTracker {
    public final HashMap<setVerticalScrollbarThumbDrawable, Long> durations;
    public final Supplier<Long> clock;

    public DurationTracker(Supplier<Long> clock) {
        this.durations = new HashMap<>();
        this.clock = clock;
    }

    public static DurationTracker create() {
        // Every stored duration is in the units this clock returns.
        DurationTracker tracker = new DurationTracker(KeyedCertificates::currentMillis);

        return tracker;
    }

    public final Span startSpan(setVerticalScrollbarThumbDrawable key) {
        return new Span(key);
    }

    public final Map<setVerticalScrollbarThumbDrawable, Long> getDurations() {
        // A live view: later closes show through it, but callers cannot modify it.
        Map<setVerticalScrollbarThumbDrawable, Long> unmodifiableMap = Collections.unmodifiableMap(durations);
        return unmodifiableMap;
    }

    public final class Span implements AutoCloseable {
        public final setVerticalScrollbarThumbDrawable key;
        public final long startNanos;
        public DurationTracker owner = DurationTracker.this;

        public Span(setVerticalScrollbarThumbDrawable key) {
            this.key = key;
            Long now = clock.get();

            this.startNanos = now.longValue();
        }

        // Records the time elapsed since this span was started
        @Override
        public final void close() {
            long duration = owner.clock.get().longValue() - startNanos;
            // Goes through owner, not the enclosing tracker, and put replaces any earlier duration
            // for the same key.
            owner.durations.put(key, Long.valueOf(duration));
        }
    }
}
