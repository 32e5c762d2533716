/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner; the cast throws
 * ClassCastException if the producer returns anything else.
 */
package app.dialog;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelOwnerProvider extends Lambda implements Function0 {
    public ViewModelOwnerProvider(Function0 producer) {
        super(0);
        this.producer = producer;
    }

    final Function0 producer;

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.producer.invoke();
    }
}
