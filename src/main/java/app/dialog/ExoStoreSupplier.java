package app.dialog;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Resolves the parent-scoped owner lazily through ownerLazy and returns
 * its store, so the view model is shared with that owner.
 */
public final class ExoStoreSupplier extends Lambda implements Function0 {
    private final Lazy ownerLazy;

    public ExoStoreSupplier(Lazy lazy) {
        super(0);
        this.ownerLazy = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStoreViewModelStore = ((ViewModelStoreOwner) ownerLazy.getValue()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStoreViewModelStore, "owner.viewModelStore");
        return viewModelStoreViewModelStore;
    }
}
