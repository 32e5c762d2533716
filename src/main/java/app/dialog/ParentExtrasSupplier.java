/*
 * Yields CreationExtras for the parent-scoped view model in VideoFilterFragment, using the first
 * non-null of the optional supplier's result, the default creation extras of the owner read from
 * ownerLazy, and CreationExtras.Empty. The fragment passes a null supplier, so the owner path
 * decides.
 */
package app.dialog;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ParentExtrasSupplier extends Lambda implements Function0 {
    private final Function0 supplier;
    private final Lazy ownerLazy;

    public ParentExtrasSupplier(Function0 function0, Lazy lazy) {
        super(0);
        this.supplier = function0;
        this.ownerLazy = lazy;
    }


    @Override
    public final CreationExtras invoke() {
        HasDefaultViewModelProviderFactory factoryOwner;
        Function0 function0 = supplier;
        CreationExtras defaultViewModelCreationExtras;
        if (function0 != null && (defaultViewModelCreationExtras = (CreationExtras) function0.invoke()) != null) {
            return defaultViewModelCreationExtras;
        }

        // getValue resolves the owner on first read; in VideoFilterFragment that runs the
        // parent-fragment lookup, which throws when the fragment has no parent.
        ViewModelStoreOwner viewModelStoreOwnerOwner = ((ViewModelStoreOwner) ownerLazy.getValue());
        if (viewModelStoreOwnerOwner instanceof HasDefaultViewModelProviderFactory) {
            factoryOwner = (HasDefaultViewModelProviderFactory) viewModelStoreOwnerOwner;
        } else {
            factoryOwner = null;
        }

        if (factoryOwner != null) {
            defaultViewModelCreationExtras = factoryOwner.getDefaultViewModelCreationExtras();
        } else {
            defaultViewModelCreationExtras = null;
        }
        // An owner that is not a HasDefaultViewModelProviderFactory, or one that returns null,
        // ends up with the empty extras rather than null.
        if (defaultViewModelCreationExtras == null) {
            defaultViewModelCreationExtras = CreationExtras.Empty.INSTANCE;
        }

        return defaultViewModelCreationExtras;
    }
}
