/*
 * Invokes the wrapped supplier and casts the result to ViewModelStoreOwner; in VideoFilterFragment
 * the supplier returns that fragment itself, so the owner is the fragment.
 */
package app.dialog;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ParentOwnerSupplier extends Lambda implements Function0 {
    private final Function0 supplier;

    public ParentOwnerSupplier(Function0 supplier) {
        super(0);
        this.supplier = supplier;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) supplier.invoke();
    }
}
