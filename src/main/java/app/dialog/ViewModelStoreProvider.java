/*
 * Returns the view-model store of the owner held by the shared lazy, so the view model lives as
 * long as that owner's store.
 */
package app.dialog;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public ViewModelStoreProvider(Lazy ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    final Lazy ownerLazy;

    @Override
    public final ViewModelStore invoke() {
        // Resolves the owner on the first read of the shared lazy; later reads return the same
        // owner.
        ViewModelStoreOwner owner = (ViewModelStoreOwner) this.ownerLazy.getValue();
        ViewModelStore result = owner.getViewModelStore();
        return result;
    }
}
