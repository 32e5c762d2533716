/*
 * Keeps a multi-line text sticker as a centre point plus a text Paint, and rebuilds its padded
 * bounds and handle rectangles from these whenever the text, size or rotation changes.
 * SelectableItem sends body drags to translate, which shifts the centre and every stored rectangle
 * in place, and handle drags to scale, which changes the size and rotation and then lays out
 * again. The bounds stay unrotated while the handle rectangles are turned about the bounds'
 * centre. The constructor leaves the bounds empty, so updateLayout must run once before the item
 * is drawn or hit-tested.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.core.AppFont;

/**
 * Text centred on a point, one line per '\n'. Dragging the corner handle grows or shrinks the
 * text and turns it about its centre.
 */
public class TextItem extends SelectableItem {

    /**
     * Pads the bounds on every side and is also each handle's half-width.
     */
    private static final float PADDING = 30f;
    /**
     * Floor for the text size, so dragging the handle toward the centre cannot shrink the text
     * away.
     */
    private static final float MIN_TEXT_SIZE = 8f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Must not be null: lines() splits it without a check.
     */
    private String text;
    /**
     * The anchor for the text; bounds and handles are rebuilt around it, and translate moves it.
     */
    private float centerX;
    private float centerY;

    public TextItem(int x, int y, Bitmap deleteIcon, Bitmap rotateIcon, String text, float textSize,
            Context context) {
        super(deleteIcon, rotateIcon);
        this.centerX = x;
        this.centerY = y;
        this.text = text;
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(AppFont.getTypeface(context));
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public String getText() {
        return text;
    }

    /** Lays the new text out around the same centre. */
    public void setText(String text) {
        this.text = text;
        updateLayout();
        ItemCallback callback = getCallback();
        if (callback != null) callback.onInvalidated();
    }

    private String[] lines() {
        // A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and a trailing
        // newline adds a blank line to the height.
        return text.split("\n", -1);
    }

    /** Measures the text and puts the padded bounds and the handles around the centre. */
    @Override
    public void updateLayout() {
        float width = 0f;
        for (String line : lines()) {
            width = Math.max(width, textPaint.measureText(line));
        }
        // Line count times font spacing, the same step draw uses between baselines.
        float height = textPaint.getFontSpacing() * lines().length;
        getBounds().set(centerX - width / 2 - PADDING, centerY - height / 2 - PADDING,
                centerX + width / 2 + PADDING, centerY + height / 2 + PADDING);
        // super.updateLayout calls updateIconRects, so the handles follow the new bounds.
        super.updateLayout();
    }

    /** A 60px handle on the top-left and on the bottom-right corner, turned with the text. */
    @Override
    protected void updateIconRects() {
        RectF bounds = getBounds();
        Rect delete = getDeleteIconRect();
        delete.set((int) (bounds.left - PADDING), (int) (bounds.top - PADDING),
                (int) (bounds.left + PADDING), (int) (bounds.top + PADDING));
        Rect rotate = getRotateIconRect();
        rotate.set((int) (bounds.right - PADDING), (int) (bounds.bottom - PADDING),
                (int) (bounds.right + PADDING), (int) (bounds.bottom + PADDING));
        // New RectF objects replace the handle bounds on every layout, so a reference taken
        // earlier from getDeleteBounds no longer tracks the handle.
        setDeleteBounds(new RectF(delete));
        setRotateBounds(new RectF(rotate));
        // Only the handle centres turn about the bounds' centre; the handle rectangles themselves
        // stay axis-aligned, matching how draw paints the icons without rotation.
        rotateRect(getDeleteBounds(), bounds.centerX(), bounds.centerY(), getRotation());
        rotateRect(getRotateBounds(), bounds.centerX(), bounds.centerY(), getRotation());
    }

    @Override
    protected void translate(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        getBounds().offset(dx, dy);
        // The integer rects take the truncated offset; the next updateLayout rebuilds them from
        // the float bounds.
        getDeleteIconRect().offset((int) dx, (int) dy);
        getRotateIconRect().offset((int) dx, (int) dy);
        getDeleteBounds().offset(dx, dy);
        getRotateBounds().offset(dx, dy);
    }

    /**
     * The text size follows the handle's distance from the centre, and the text turns by the angle
     * the handle moved through.
     */
    @Override
    protected void scale(float dx, float dy) {
        // (hx, hy) is the handle's offset from the text centre and (nx, ny) that offset after the
        // drag. For example, a handle at (100, 0) dragged by (0, 100) goes from distance 100 to
        // about 141, so the size grows by about 1.41 and the text turns 45 degrees.
        float hx = getRotateBounds().centerX() - centerX;
        float hy = getRotateBounds().centerY() - centerY;
        float nx = hx + dx;
        float ny = hy + dy;
        float before = (float) Math.sqrt(square(hx) + square(hy));
        float after = (float) Math.sqrt(square(nx) + square(ny));
        // A zero distance would divide by zero and give no angle, so that move is ignored.
        if (before == 0f || after == 0f) return;
        textPaint.setTextSize(Math.max(MIN_TEXT_SIZE, textPaint.getTextSize() * after / before));
        // When the handle crosses the negative x axis the atan2 difference jumps by about 360
        // degrees; the rotation then changes by a full turn, which draws the same.
        float turn = (float) Math.toDegrees(Math.atan2(ny, nx) - Math.atan2(hy, hx));
        setRotation(getRotation() + turn);
        updateLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        String[] lines = lines();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float spacing = textPaint.getFontSpacing();
        // The first baseline sits half the block height above the centre, minus the negative
        // ascent, so the top of the first line meets the top of the block.
        float baseline = centerY - spacing * lines.length / 2 - metrics.ascent;
        canvas.save();
        canvas.rotate(getRotation(), centerX, centerY);
        for (String line : lines) {
            canvas.drawText(line, centerX, baseline, textPaint);
            baseline += spacing;
        }
        canvas.restore();
    }
}
