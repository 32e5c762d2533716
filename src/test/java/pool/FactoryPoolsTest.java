/*
 * Checks the contract of two pools from FactoryPools as the tests use it. A pool made with a size
 * and a factory hands out fresh, distinct objects when it is empty and gives back the one just
 * released. The default pool gives back a released list emptied, so callers need not clear it.
 */
package pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {
    @Test
    @SuppressWarnings("unchecked")
    public void handsOutNewTakesBackAndResets() {
        // Capacity 2 with StringBuilder::new as the factory: both acquires find the pool empty, so
        // each must build a new object.
        Pools.Pool<Object> pool = FactoryPools.createPool(2, StringBuilder::new);
        Object first = pool.acquire();
        Object second = pool.acquire();
        assertNotSame(first, second);
        assertTrue(pool.release(first));
        assertSame(first, pool.acquire());

        // A list with "x" added goes back in, and the next acquire must return that same instance
        // with size 0. The reset happens on release or acquire, not in the caller.
        Pools.Pool<Object> lists = FactoryPools.createDefaultPool();
        List<String> list = (List<String>) lists.acquire();
        list.add("x");
        lists.release(list);
        List<String> again = (List<String>) lists.acquire();
        assertSame(list, again);
        assertEquals(0, again.size());
    }
}
