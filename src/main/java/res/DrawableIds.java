/*
 * Constants naming the drawable resources for the emoji tab, the seven mask sets and the mute
 * button, so other code refers to them without the R class.
 */
package res;

import app.R;

public final class DrawableIds {
    public static final int emojiTabIcon = R.drawable.ic_tab_emoji;
    public static final int maskSetIcon1 = R.drawable.ic_mask_set_1;
    public static final int maskSetIcon2 = R.drawable.ic_mask_set_2;
    public static final int maskSetIcon3 = R.drawable.ic_mask_set_3;
    public static final int maskSetIcon4 = R.drawable.ic_mask_set_4;
    public static final int maskSetIcon5 = R.drawable.ic_mask_set_5;
    public static final int maskSetIcon6 = R.drawable.ic_mask_set_6;
    public static final int maskSetIcon7 = R.drawable.ic_mask_set_7;
    /** The mute button's icons: on = muted. */
    public static final int toggleOff = R.drawable.ic_volume_up;
    public static final int toggleOn = R.drawable.ic_volume_off;
}
