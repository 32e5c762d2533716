/*
 * Function that always returns the fragment it was built with; it serves as the owner producer for
 * the view-model lazy.
 */
package app.dialog;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentHolder extends Lambda implements Function0 {
    public FragmentHolder(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
