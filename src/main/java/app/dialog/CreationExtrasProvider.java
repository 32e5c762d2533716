/*
 * Supplies the CreationExtras for a lazily created view model. It uses the producer's extras when
 * a producer is given and it returns non-null. Otherwise it asks the lazily resolved owner for its
 * default extras, and falls back to an empty set when the owner offers none.
 */
package app.dialog;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public CreationExtrasProvider(Function0 extrasProducer, Lazy ownerLazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerLazy = ownerLazy;
    }

    final Function0 extrasProducer;
    final Lazy ownerLazy;

    @Override
    public final CreationExtras invoke() {
        Function0 extrasProducer = this.extrasProducer;
        CreationExtras result;
        // A null producer skips the call entirely, and a null result from the producer falls
        // through to the owner's defaults.
        if (extrasProducer == null || (result = (CreationExtras) extrasProducer.invoke()) == null) {
            ViewModelStoreOwner owner = (ViewModelStoreOwner) this.ownerLazy.getValue();
            HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory;
            if (owner instanceof HasDefaultViewModelProviderFactory) {
                hasDefaultViewModelProviderFactory = (HasDefaultViewModelProviderFactory) owner;
            } else {
                hasDefaultViewModelProviderFactory = null;
            }

            if (hasDefaultViewModelProviderFactory != null) {
                result = hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras();
            } else {
                result = null;
            }
            if (result == null) {
                // The empty instance means callers never receive null.
                result = CreationExtras.Empty.INSTANCE;
            }
        }

        return result;
    }
}
