/*
 * Passes FragmentManager back-stack callbacks to the held MediaPickerFragment through its static
 * onBackStackChanged method, once per back-stack change.
 */
package app.dialog;

import androidx.fragment.app.FragmentManager;

/**
 * Forwards back stack changes to {@link MediaPickerFragment}.
 */
public final class FragmentLifecycleAdapter implements FragmentManager.OnBackStackChangedListener {
    public final MediaPickerFragment host;
    public FragmentLifecycleAdapter(MediaPickerFragment host) {
        this.host = host;
    }

    @Override
    public final void onBackStackChanged() {
        MediaPickerFragment.onBackStackChanged(host);
    }
}
