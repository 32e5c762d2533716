/*
 * Three differently named constants that all hold the same fragment_container view id.
 */
package app.res;

import app.R;

public final class ViewIds {
    public static final int FRAGMENT_CONTAINER = R.id.fragment_container;
    public static final int containerId = R.id.fragment_container;
    public static final int fragmentContainer = R.id.fragment_container;
}
