/*
 * Wraps an androidx Pools.Pool so that an empty pool falls back to a Factory, and every release
 * runs a Resetter before handing the object back. For Poolable objects, acquire clears and release
 * sets the flag in their ReleaseGuard, so use after release can be detected. List pools use a
 * Resetter that clears each list, with 20 slots by default.
 */
package app.pool.factory;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    public interface Poolable {
        /**
         * Must not return null: acquire and release call setReleased on it without a check.
         */
        @NonNull
        ReleaseGuard getReleaseGuard();
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> create(int maxPoolSize, @NonNull Factory<T> factory) {
        // The SynchronizedPool locks only its own acquire and release; the factory and resetter
        // calls in FactoryPool run outside that lock.
        return create(new Pools.SynchronizedPool<T>(maxPoolSize), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() { return createListPool(20); }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int maxPoolSize) {
        return create(
            new Pools.SynchronizedPool<List<T>>(maxPoolSize),
            new Factory<List<T>>() { @NonNull @Override public List<T> create() { return new ArrayList<>(); }},
            new Resetter<List<T>>() { @Override public void reset(@NonNull List<T> object) { object.clear(); }}
        );
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T>
    create(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) { return create(pool, factory, noOpResetter()); }

    @NonNull
    public static <T> Pools.Pool<T>
    create(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override public void reset(@NonNull Object object) {}
    };

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> noOpResetter() { return (Resetter<T>) NO_OP_RESETTER; }

    public interface Factory<T> { T create(); }

    public interface Resetter<T> { void reset(@NonNull T object); }

    public static final class FactoryPool<T> implements Pools.Pool<T> {

        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    // the message is built but never written to the log
                    String message = "Created new " + result.getClass();
                }
            }
            // Checked at runtime because FactoryPool puts no bound on T, so list pools skip the
            // guard.
            if (result instanceof Poolable) {
                ((Poolable) result).getReleaseGuard().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getReleaseGuard().setReleased(true);
            }
            // The reset runs even when the wrapped pool is full and release returns false,
            // dropping the object.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    private static final String TAG = "FactoryPools";
}
