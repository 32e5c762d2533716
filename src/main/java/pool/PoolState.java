package pool;

/**
 * Whether a Poolable currently sits in its pool; FactoryPools sets it on release and acquire.
 */
public interface PoolState {
    void setInPool(boolean inPool);
}
