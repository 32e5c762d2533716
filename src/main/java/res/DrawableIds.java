package res;

import app.R;

public final class DrawableIds {
    /** The mute button's icons: on = muted. */
    public static final int toggleOff = R.drawable.ic_volume_up;
    public static final int toggleOn = R.drawable.ic_volume_off;
}
