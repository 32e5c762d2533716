/*
 * Holds the app's image placeholder drawable id as a constant.
 */
package app.res;

import app.R;

public final class DrawableIds {
    public static final int imagePlaceholder = R.drawable.image_placeholder;
}
