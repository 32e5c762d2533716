/*
 * Constant holders for the app's FAB click and item-show animation resource ids.
 */
package app.res;

import app.R;

public final class AnimIds {
    public static final int fabClickEnd = R.anim.fab_click_end;
    public static final int fabClickStart = R.anim.fab_click_start;
    public static final int showItemEnd = R.anim.show_item_end;
    public static final int showItemStart = R.anim.show_item_start;
}
