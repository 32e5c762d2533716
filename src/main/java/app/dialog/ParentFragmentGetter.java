/*
 * Returns the fragment it was built with, unchanged, on every call. MediaPickerFragment passes
 * itself, which makes it the view model owner.
 */
package app.dialog;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ParentFragmentGetter extends Lambda implements Function0 {
    final Fragment fragment;

    public ParentFragmentGetter(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
