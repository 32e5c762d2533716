/*
 * Supplies the ViewModelProvider.Factory for a view model. It uses the default factory of the
 * owner resolved through ownerLazy when that owner implements HasDefaultViewModelProviderFactory
 * and returns non-null, otherwise the default factory of the fragment it was given.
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

public final class FragmentFactorySupplier extends Lambda implements Function0 {
    private final Fragment fragment;
    private final Lazy ownerLazy;

    public FragmentFactorySupplier(Fragment fragment, Lazy lazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = lazy;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelStoreOwner viewModelStoreOwnerOwner = ((ViewModelStoreOwner) ownerLazy.getValue());
        ViewModelProvider.Factory factory = null;
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = viewModelStoreOwnerOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) viewModelStoreOwnerOwner : null;
        if (hasDefaultViewModelProviderFactory != null) {
            factory = hasDefaultViewModelProviderFactory.getDefaultViewModelProviderFactory();
        }
        // Reached both when the owner lacks the interface and when its default factory is null.
        if (factory == null) {
            factory = fragment.getDefaultViewModelProviderFactory();
        }
        // Throws NullPointerException if the fragment's factory is null too, so callers never
        // receive null.
        Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return factory;
    }
}
