package pool;

import android.util.Log;

import androidx.core.util.e_2;
import androidx.core.util.g_2;

import java.util.ArrayList;
import java.util.List;

public abstract class FactoryPools {
   /**
    * Used by createPool, so its released instances are kept as they are.
    */
   private static final Resetter EMPTY_RESETTER = new Resetter() {
      @Override
      public void reset(Object instance) {
      }
   };

   private static e_2 withDefaultResetter(e_2 pool, Factory factory) {
      return withResetter(pool, factory, getDefaultResetter());
   }

   private static e_2 withResetter(e_2 pool, Factory factory, Resetter resetter) {
      return new SimplePool(pool, factory, resetter);
   }

   private static Resetter getDefaultResetter() {
      return EMPTY_RESETTER;
   }

   public static e_2 createPool(int max, Factory factory) {
      return withDefaultResetter(new g_2(max), factory);
   }

   public static e_2 createDefaultPool() {
      return createListPool(20);
   }

   public static e_2 createListPool(int max) {
      return withResetter(new g_2(max), new Factory() {
         @Override
         public List create() {
            return new ArrayList<>();
         }
      }, new Resetter() {
         @Override
         public void reset(Object instance) {
            ((List) instance).clear();
         }
      });
   }

   // Wraps a pool so that missing instances are created by the factory and released ones are reset.
   private static final class SimplePool implements e_2 {
      private final e_2 delegate;
      private final Factory factory;
      private final Resetter resetter;

      @Override
      public boolean a(Object instance) {
         // Marked as pooled before reset and release, whatever the delegate returns.
         if (instance instanceof Poolable) {
            ((Poolable)instance).getPoolState().setInPool(true);
         }

         this.resetter.reset(instance);
         return this.delegate.a(instance);
      }

      @Override
      public Object b() {
         // A null result from the delegate makes the factory create a fresh instance.
         Object instance = this.delegate.b();
         if (instance == null) {
            instance = this.factory.create();
            // The message is built only when verbose logging is enabled for this tag.
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
               Log.v("FactoryPools", "Created new " + instance.getClass());
            }
         }

         // Applies to reused and newly created instances alike.
         if (instance instanceof Poolable) {
            ((Poolable)instance).getPoolState().setInPool(false);
         }

         return instance;
      }

      SimplePool(e_2 pool, Factory factory, Resetter resetter) {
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
