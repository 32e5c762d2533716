package app.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.f0_2;

/**
 * Forwards back stack changes to {@link HostFragment}.
 */
public final class FragmentLifecycleAdapter implements FragmentManager.OnBackStackChangedListener {
    public final HostFragment host;
    public FragmentLifecycleAdapter(HostFragment host) {
        this.host = host;
    }

    @Override
    public void a(Fragment fragment, boolean pop) {
        f0_2.a(this, fragment, pop);
    }

    @Override
    public final void onBackStackChanged() {
        // Runs on every back stack change, push or pop, and updates the host given at
        // construction.
        HostFragment.updateBackState(host);
    }

    @Override
    public void c(Fragment fragment, boolean pop) {
        f0_2.b(this, fragment, pop);
    }
}
