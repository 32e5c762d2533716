/*
 * Aliases four drawables from the generated R class: the colour picker thumb, the sticker delete
 * and scale-rotate handle icons, and a background.
 */
package sc;

import app.R;

public final class DrawableIds {
    public static final int color_picker_thumb = R.drawable.color_picker_thumb;
    public static final int paintStickerDelete = R.drawable.ic_paint_sticker_delete;
    public static final int paintStickerScaleRotate = R.drawable.ic_paint_sticker_scale_rotate;
    public static final int squarelyBackground = R.drawable.squarely_background;
}
