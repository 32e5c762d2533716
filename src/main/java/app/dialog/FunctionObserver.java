/*
 * Adapts a one-argument function to a LiveData Observer: each onChanged passes the new value to
 * the function, and equality and hash code follow the wrapped function rather than the wrapper.
 */
package app.dialog;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionObserver implements Observer, FunctionAdapter {
    FunctionObserver(Function1 function) {
        super();
        this.function = function;
    }

    private final Function1 function;

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        // Only an object that is both an Observer and a FunctionAdapter can be equal, so two
        // wrappers around the same function compare equal.
        if (!(other instanceof Observer)) return false;
        if (!(other instanceof FunctionAdapter)) return false;

        return Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
