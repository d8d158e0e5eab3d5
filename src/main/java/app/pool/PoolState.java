/*
 * Base type for pool state, with one subclass that records pool membership. Its volatile flag lets
 * a write on one thread be seen by reads on others.
 */
package app.pool;

/**
 * The pooling state of a {@link FactoryPools.Poolable}.
 */
public abstract class PoolState {

    /**
     * Whether the object is in its pool.
     */
    public static final class DefaultPoolState extends PoolState {
        public volatile boolean isInPool;
    }
}
