// Stand-in for Fetch2's Func2 (com.tonyodev.fetch2core), written from its callers.
package com.tonyodev.fetch2core;

/** Like Func, for a result that may be null (a lookup that found nothing). */
public interface Func2<R> {
    void call(R result);
}
