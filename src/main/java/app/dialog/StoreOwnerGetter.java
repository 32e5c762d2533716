/*
 * Calls the wrapped producer and casts the result to ViewModelStoreOwner, so a producer returning
 * anything else fails with a ClassCastException when invoked.
 */
package app.dialog;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class StoreOwnerGetter extends Lambda implements Function0 {
    final Function0 getter;

    public StoreOwnerGetter(Function0 getter) {
        super(0);
        this.getter = getter;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner)this.getter.invoke();
    }
}
