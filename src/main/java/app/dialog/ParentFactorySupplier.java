/*
 * Picks the ViewModelProvider.Factory for the parent-scoped view model: the owner's default
 * factory when the owner from ownerLazy implements HasDefaultViewModelProviderFactory and returns
 * non-null, else the default factory of the fragment passed in. VideoFilterFragment passes itself,
 * so the fallback is the child fragment's factory, not the parent's.
 */
package app.dialog;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ParentFactorySupplier extends Lambda implements Function0 {
    private final Fragment fragment;
    private final Lazy ownerLazy;

    public ParentFactorySupplier(Fragment fragment, Lazy lazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = lazy;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelStoreOwner viewModelStoreOwnerOwner = ((ViewModelStoreOwner) ownerLazy.getValue());
        ViewModelProvider.Factory factoryDefaultViewModelProviderFactory = null;
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = viewModelStoreOwnerOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) viewModelStoreOwnerOwner : null;
        if (hasDefaultViewModelProviderFactory != null) {
            factoryDefaultViewModelProviderFactory = hasDefaultViewModelProviderFactory.getDefaultViewModelProviderFactory();
        }
        // Reached both when the owner lacks the interface and when its default factory is null.
        if (factoryDefaultViewModelProviderFactory == null) {
            factoryDefaultViewModelProviderFactory = fragment.getDefaultViewModelProviderFactory();
        }
        // Throws NullPointerException when both sources gave null, so the returned factory is
        // never null.
        Intrinsics.checkNotNullExpressionValue(factoryDefaultViewModelProviderFactory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return factoryDefaultViewModelProviderFactory;
    }
}
