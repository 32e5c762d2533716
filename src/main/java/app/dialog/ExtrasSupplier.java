/*
 * Supplies the CreationExtras used when a view model is created, trying three sources in order:
 * the optional supplier function, then the default extras of the owner held by ownerLazy, then
 * CreationExtras.Empty. VideoFilterFragment passes a null supplier, so there the owner's extras
 * decide. Reading ownerLazy here resolves the owner if nothing has read it yet.
 */
package app.dialog;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExtrasSupplier extends Lambda implements Function0 {
    private final Function0 supplier;
    private final Lazy ownerLazy;

    public ExtrasSupplier(Function0 function0, Lazy lazy) {
        super(0);
        this.supplier = function0;
        this.ownerLazy = lazy;
    }


    @Override
    public final CreationExtras invoke() {
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory;

        Function0 function0 = supplier;
        CreationExtras creationExtras;
        // A null supplier and a supplier that returns null both fall through to the owner; a
        // non-null result is returned without touching ownerLazy.
        if (function0 != null && (creationExtras = (CreationExtras) function0.invoke()) != null) {
            return creationExtras;
        }

        ViewModelStoreOwner viewModelStoreOwnerOwner = ((ViewModelStoreOwner) ownerLazy.getValue());
        if (viewModelStoreOwnerOwner instanceof HasDefaultViewModelProviderFactory) {
            hasDefaultViewModelProviderFactory = (HasDefaultViewModelProviderFactory) viewModelStoreOwnerOwner;
        } else {
            hasDefaultViewModelProviderFactory = null;
        }

        if (hasDefaultViewModelProviderFactory != null) {
            creationExtras = hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras();
        } else {
            creationExtras = null;
        }
        if (creationExtras == null) {
            creationExtras = CreationExtras.Empty.INSTANCE;
        }

        return creationExtras;
    }
}
