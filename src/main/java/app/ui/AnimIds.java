/*
 * Constants for the expandable FAB's slide-in and slide-out animations and its click-start and
 * click-end animations.
 */
package app.ui;

import app.R;

public final class AnimIds {
    public static final int EXPANDABLE_FAB_FROM_BOTTOM = R.anim.expandable_fab_from_bottom;
    public static final int EXPANDABLE_FAB_TO_BOTTOM = R.anim.expandable_fab_to_bottom;
    public static final int FAB_CLICK_END = R.anim.fab_click_end;
    public static final int FAB_CLICK_START = R.anim.fab_click_start;
}
