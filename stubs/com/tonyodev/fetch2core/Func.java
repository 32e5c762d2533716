// Stand-in for Fetch2's Func (com.tonyodev.fetch2core), written from its callers.
package com.tonyodev.fetch2core;

/** Callback with one result, run on Fetch's callback thread. */
public interface Func<R> {
    void call(R result);
}
