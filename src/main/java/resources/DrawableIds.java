/*
 * Gives the emoji and mask tab icons names outside the generated R class.
 */
package resources;

import app.R;

public final class DrawableIds {
    public static final int emojiIcon = R.drawable.ic_tab_emoji;
    public static final int maskIcon = R.drawable.ic_tab_mask;
}
