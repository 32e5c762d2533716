/*
 * Builds object pools that call a factory when they are empty and reset objects when they are
 * released. Each public method wraps an androidx SynchronizedPool in a SimplePool, together with a
 * factory and a resetter. createPool pairs the caller's factory with a do-nothing resetter, while
 * the list pools create ArrayLists and clear them on release. Callers acquire an object, use it
 * and then release it. Objects that implement Poolable have their in-pool flag switched on each
 * acquire and release.
 */
package pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public abstract class FactoryPools {
   /**
    * Shared no-op resetter for createPool, so its objects keep whatever state they had when
    * released.
    */
   private static final Resetter EMPTY_RESETTER = new Resetter() {
      @Override
      public void reset(Object instance) {
      }
   };

   private static Pools.Pool withDefaultResetter(Pools.Pool pool, Factory factory) {
      return withResetter(pool, factory, getDefaultResetter());
   }

   private static Pools.Pool withResetter(Pools.Pool pool, Factory factory, Resetter resetter) {
      return new SimplePool(pool, factory, resetter);
   }

   private static Resetter getDefaultResetter() {
      return EMPTY_RESETTER;
   }

   /**
    * The cap limits how many idle instances are kept, not how many exist: an empty pool makes a
    * new one through the factory, and a release beyond the cap is not kept.
    */
   public static Pools.Pool createPool(int max, Factory factory) {
      return withDefaultResetter(new Pools.SynchronizedPool(max), factory);
   }

   /**
    * Lists pooled this way come back empty, because the resetter clears them on release.
    */
   public static Pools.Pool createDefaultPool() {
      return createListPool(20);
   }

   public static Pools.Pool createListPool(int max) {
      return withResetter(new Pools.SynchronizedPool(max), new Factory() {
         @Override
         public List create() {
            return new ArrayList<>();
         }
      }, new Resetter() {
         // Clearing here means acquire returns an empty list, whether it is reused or new.
         @Override
         public void reset(Object instance) {
            ((List) instance).clear();
         }
      });
   }

   // Wraps a pool so that missing instances are created by the factory and released ones are reset.
   private static final class SimplePool implements Pools.Pool {
      private final Pools.Pool delegate;
      private final Factory factory;
      private final Resetter resetter;

      @Override
      public boolean release(Object instance) {
         if (instance instanceof Poolable) {
            ((Poolable)instance).getPoolState().setInPool(true);
         }

         // Resetting before the hand-back matters: once the delegate holds the instance, another
         // thread may acquire it, and it must already be clean by then.
         this.resetter.reset(instance);
         return this.delegate.release(instance);
      }

      @Override
      public Object acquire() {
         Object instance = this.delegate.acquire();
         // A null from the delegate means it has nothing stored, so the factory supplies a fresh
         // instance. Acquire can return null only if the factory does.
         if (instance == null) {
            instance = this.factory.create();
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
               Log.v("FactoryPools", "Created new " + instance.getClass());
            }
         }

         if (instance instanceof Poolable) {
            ((Poolable)instance).getPoolState().setInPool(false);
         }

         return instance;
      }

      SimplePool(Pools.Pool pool, Factory factory, Resetter resetter) {
         this.delegate = pool;
         this.factory = factory;
         this.resetter = resetter;
      }
   }

   public interface Poolable {
      PoolState getPoolState();
   }

   public interface Resetter {
      void reset(Object instance);
   }

   public interface Factory {
      Object create();
   }
}
