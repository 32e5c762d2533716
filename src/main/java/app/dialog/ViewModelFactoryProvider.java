/*
 * Chooses the ViewModelProvider.Factory for the view-model lazy. It resolves the owner from the
 * shared lazy and uses the owner's default factory when the owner offers one and it is non-null;
 * otherwise it uses the fragment's own default factory.
 */
package app.dialog;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    public ViewModelFactoryProvider(Fragment fragment, Lazy ownerLazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = ownerLazy;
    }
    
    final Fragment fragment;
    final Lazy ownerLazy;
    
    @Override
    public final ViewModelProvider.Factory invoke() {
        // Reading the lazy resolves the owner on first use. The same lazy is shared with the store
        // and extras providers, so all three see one owner.
        ViewModelStoreOwner owner = (ViewModelStoreOwner) this.ownerLazy.getValue();
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory;
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            hasDefaultViewModelProviderFactory = (HasDefaultViewModelProviderFactory) owner;
        } else {
            hasDefaultViewModelProviderFactory = null;
        }
        
        ViewModelProvider.Factory result;
        if (hasDefaultViewModelProviderFactory != null) {
            result = hasDefaultViewModelProviderFactory.getDefaultViewModelProviderFactory();
            if (result != null) {
                return result;
            }
        }
        ViewModelProvider.Factory defaultProviderFactory = this.fragment.getDefaultViewModelProviderFactory();
        return defaultProviderFactory;
    }
}
