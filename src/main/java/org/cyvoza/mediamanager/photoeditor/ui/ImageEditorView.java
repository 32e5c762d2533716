/*
 * Builds the photo editor view: an ImageView showing the picture, with a PaintCanvas of the same
 * size layered on top where strokes, shapes and stickers are drawn. Almost every public method
 * forwards to the canvas, which holds all the editing state. exportBitmap flattens both layers
 * into one ARGB_8888 bitmap by drawing the whole view into it. The picture can be set in code or
 * through a styled layout attribute that the constructor reads once.
 */
package org.cyvoza.mediamanager.photoeditor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import sticker.EditorItem;
import sticker.OnTextEditListener;
import sticker.ShapeType;

import app.core.AppUtils;

import sc.StyleableIds;

/**
 * Wraps an ImageView with a PaintCanvas stacked over it, passing brush, shape, sticker, undo and
 * redo calls through to the canvas.
 */
public final class ImageEditorView extends FrameLayout {
    /**
     * Holds getIconSize so other classes can read the shared icon size without an instance.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Computed once when the class loads and shared by all instances. PaintCanvas passes it to
     * each TextSticker it creates.
     */
    private static final float iconSize = AppUtils.dpToPx(32f);
    private final ImageView imageView;
    private final PaintCanvas canvas;

    public final int getBrushColor() {
        return canvas.getBrushColor();
    }

    public final float getBrushSize() {
        return canvas.getBrushSize();
    }

    /**
     * Also recolors the selected text sticker, if there is one. Strokes already drawn keep their
     * color because each one owns its Paint.
     */
    public final void setBrushColor(int color) {
        canvas.setBrushColor(color);
    }

    /**
     * Applies only to strokes started afterwards, since each stroke copies the size into its own
     * Paint when it is created.
     */
    public final void setBrushSize(float size) {
        canvas.setBrushSize(size);
    }

    public final void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Centers the sticker on the canvas's measured size and uses the current brush color. Before
     * the first layout the measured size is 0, so the sticker lands at 0,0.
     */
    public final void addTextSticker(Context context, String text) {
        // Integer halves: a canvas measuring 1081 by 720 gives x 540 and y 360.
        addTextSticker(context, text, canvas.getMeasuredWidth() / 2, canvas.getMeasuredHeight() / 2,
                getBrushColor());
    }

    public final void addEmoji(String emoji) {
        Intrinsics.checkNotNullParameter(emoji, "emoji");
        // The emoji becomes a bitmap sticker on the canvas and is selected at once.
        canvas.addEmoji(emoji);
    }

    public final void addBitmapSticker(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        canvas.addBitmapSticker(bitmap);
    }

    public final void addTextSticker(
            Context context,
            String text,
            int x,
            int y,
            int color
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
        canvas.addTextSticker(context, text, x, y, color);
    }

    public final void undo() {
        // The canvas redraws itself after undo and after redo.
        canvas.undo();
    }

    public final void redo() {
        canvas.redo();
    }

    /** Clears the selection and redraws, so the selected sticker loses its frame and handles. */
    public final void deselectItem() {
        canvas.deselectItem();
        canvas.invalidate();
    }

    public final void removeItem(EditorItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        canvas.removeItem(item);
    }

    public final Bitmap exportBitmap() {
        // The selection is cleared first, so the export is drawn as if no item were selected. No
        // invalidate is needed because draw below renders straight into the new bitmap.
        canvas.deselectItem();
        // The view must already be laid out: Bitmap.createBitmap throws IllegalArgumentException
        // when the width or height is 0.
        Bitmap createBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(
                createBitmap,
                "createBitmap(\n          …onfig.ARGB_8888\n        )"
        );
        // Draws the view and its children in order: the image first, then the canvas layer on top
        // of it.
        this.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    public final void setDrawingEnabled(boolean enabled) {
        // When disabled, touches on empty space no longer start new strokes, but existing items
        // can still be selected and still receive touch events.
        canvas.setDrawingEnabled(enabled);
    }

    public final void clearItems() {
        canvas.clearAll();
    }

    public final ShapeType getShapeType() {
        return canvas.getShapeType();
    }

    public final void setOnTextEditListener(OnTextEditListener onTextEditListener) {
        Intrinsics.checkNotNullParameter(onTextEditListener, "listener");
        // Reaches only text stickers added after this call; stickers created earlier keep the
        // listener they were given.
        canvas.setOnTextEditListener(onTextEditListener);
    }

    public final void setShapeType(ShapeType shapeType) {
        Intrinsics.checkNotNullParameter(shapeType, "value");
        // Takes effect at the next touch down on empty space, which is when a new shape is
        // created.
        canvas.setShapeType(shapeType);
    }

    public ImageEditorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.imageView = imageView;
        // Mask 2 makes the canvas ignore its attribute argument, so it is built with a null
        // AttributeSet.
        PaintCanvas paintCanvas = new PaintCanvas(context, null, 2, null);
        paintCanvas.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.canvas = paintCanvas;
        // The image is added first, so the canvas, added second, is drawn above it and receives
        // touches before it.
        this.addView(this.imageView);
        this.addView(this.canvas);
        // defStyleAttr and defStyleRes are 0, so values come only from the layout attributes and
        // the theme.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.imageEditorView, 0, 0);
        Drawable drawable = obtainStyledAttributes.getDrawable(StyleableIds.imageEditorViewImage);
        // Without the attribute, the image stays empty until setImageDrawable is called.
        if (drawable != null) {
            setImageDrawable(drawable);
        }
        // A TypedArray must be recycled once it has been read, and must not be used after that.
        obtainStyledAttributes.recycle();
    }

    public static final class Companion {
        private Companion() {
        }

        public final float getIconSize() {
            return ImageEditorView.iconSize;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
