/*
 * Holds the fragment_container view id as a constant.
 */
package app.resources;

import app.R;

public final class ViewIds {
    public static final int fragmentContainer = R.id.fragment_container;
}
