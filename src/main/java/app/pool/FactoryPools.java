package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

/**
 * Provides factory methods for creating pools that can allocate poolable objects of a given class.
 * If a poolable object has already been created, it will be acquired from the pool instead.
 */
public final class FactoryPools {

    /**
     * Returns a new pool, backed by a {@link Pools.SynchronizedPool} of the given {@code maxPoolSize}, which will use the
     * given {@link Factory} when there are no objects available to be reused.
     *
     * @param maxPoolSize Maximum size of the pool
     * @param factory A factory to create new objects
     * @param <T> The type of objects which may be pooled
     */
    @SuppressWarnings("unchecked")
    public static <T extends Poolable> Pools.Pool<T> create(int maxPoolSize, Factory<T> factory) {
        // The double cast turns the shared Resetter<Object> into a Resetter<T>, which Java will
        // not do in one step. It works because the no-op reset never uses its argument.
        return new ResettingPool<T>(new Pools.SynchronizedPool<T>(maxPoolSize), factory, (Resetter<T>) (Resetter<?>) noOpResetter);
    }

    /**
     * A {@link Resetter} that does nothing.
     */
    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        // This is shared by every pool from create, so it must stay stateless.
        @Override
        public void reset(Object object) {
        }
    };

    /**
     * Factory used to create new objects
     *
     * @param <T> The type of object which the factory creates.
     */
    public interface Factory<T> {
        /**
         * @return A new instance of the object.
         */
        T newInstance();
    }

    /**
     * Resetter used to clean-up the state of an object before it's returned to in the pool.
     *
     * @param <T> The type of object to be pooled.
     */
    public interface Resetter<T> {
        /**
         * Reset object state.
         *
         * @param object The object to be reset.
         */
        void reset(T object);
    }

    /**
     * Allows classes to manage their Pooling state.
     */
    public interface Poolable {
        PoolState getPoolState();
    }

    /**
     * Implementation of a {@link Pools.Pool} that uses a {@link Factory}
     * to create new instances when the pool is empty, and a {@link Resetter} to
     * reset the state of objects before they are returned to the pool.
     *
     * @param <T> The type of object to be pooled.
     */
    public static final class ResettingPool<T> implements Pools.Pool<T> {
        /**
         * This is consulted first on every acquire and receives every released object.
         */
        public final Pools.Pool<T> delegate;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public ResettingPool(Pools.Pool<T> delegate, Factory<T> factory, Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = delegate.acquire();
            // A null from the delegate means nothing was available to reuse, so the factory builds
            // a fresh instance.
            if (result == null) {
                result = factory.newInstance();
                // The check keeps the message string from being built unless verbose logging is on
                // for this tag.
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // A Poolable must return a PoolState.DefaultPoolState here, or this cast throws
            // ClassCastException. The type is unbounded, so objects that are not Poolable skip the
            // flag.
            if (result instanceof Poolable) {
                ((PoolState.DefaultPoolState) ((Poolable) result).getPoolState()).isInPool = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The flag is set and the object reset before it reaches the delegate. Both happen
            // even when the delegate returns false and keeps nothing.
            if (instance instanceof Poolable) {
                ((PoolState.DefaultPoolState) ((Poolable) instance).getPoolState()).isInPool = true;
            }
            resetter.reset(instance);
            return delegate.release(instance);
        }
    }

    /**
     * Tag checked with isLoggable before the verbose creation message is logged.
     */
    private static final String TAG = "FactoryPools";
}
