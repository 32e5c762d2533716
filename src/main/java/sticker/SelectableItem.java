package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A sticker: it can be selected, dragged, scaled and turned by its corner handle, and removed by
 * its delete handle. The selected one shows a frame and the two handles.
 */
public abstract class SelectableItem implements EditorItem {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SCALE = 2;
    private static final int DELETE = 3;

    private final Bitmap deleteIcon;
    private final Bitmap rotateIcon;
    private final RectF bounds = new RectF();
    private final Rect deleteIconRect = new Rect();
    private final Rect rotateIconRect = new Rect();
    private RectF deleteBounds = new RectF();
    private RectF rotateBounds = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rotation;
    private boolean selected;
    private ItemCallback callback;
    private int gesture = NONE;
    private float lastX;
    private float lastY;

    public SelectableItem(Bitmap deleteIcon, Bitmap rotateIcon) {
        this.deleteIcon = deleteIcon;
        this.rotateIcon = rotateIcon;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    /** The item's rectangle, padded for the handles, before rotation. */
    public RectF getBounds() {
        return bounds;
    }

    public Rect getDeleteIconRect() {
        return deleteIconRect;
    }

    public Rect getRotateIconRect() {
        return rotateIconRect;
    }

    /** Where the delete handle is drawn and hit, after rotation. */
    public RectF getDeleteBounds() {
        return deleteBounds;
    }

    public void setDeleteBounds(RectF deleteBounds) {
        this.deleteBounds = deleteBounds;
    }

    /** Where the scale/rotate handle is drawn and hit, after rotation. */
    public RectF getRotateBounds() {
        return rotateBounds;
    }

    public void setRotateBounds(RectF rotateBounds) {
        this.rotateBounds = rotateBounds;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public ItemCallback getCallback() {
        return callback;
    }

    public void setItemCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected && callback != null) {
            callback.onItemSelected(this);
        }
    }

    public void updateLayout() {
        updateIconRects();
    }

    protected abstract void updateIconRects();

    protected abstract void translate(float dx, float dy);

    /** Dragging the scale/rotate handle by (dx, dy). */
    protected abstract void scale(float dx, float dy);

    @Override
    public void draw(Canvas canvas) {
        if (!selected) return;
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        canvas.drawRect(bounds, framePaint);
        canvas.restore();
        canvas.drawBitmap(deleteIcon, null, deleteBounds, null);
        canvas.drawBitmap(rotateIcon, null, rotateBounds, null);
    }

    @Override
    public void onDown(float x, float y) {
        lastX = x;
        lastY = y;
        if (deleteBounds.contains(x, y)) {
            gesture = DELETE;
        } else if (rotateBounds.contains(x, y)) {
            gesture = SCALE;
        } else if (isInside(x, y)) {
            gesture = MOVE;
        } else {
            gesture = NONE;
        }
    }

    @Override
    public void onMove(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        lastX = x;
        lastY = y;
        if (gesture == MOVE) {
            translate(dx, dy);
        } else if (gesture == SCALE) {
            scale(dx, dy);
        } else {
            return;
        }
        if (callback != null) callback.onInvalidated();
    }

    /** A press that starts and ends on the delete handle removes the item. */
    @Override
    public void onUp(float x, float y) {
        onMove(x, y);
        if (gesture == DELETE && deleteBounds.contains(x, y) && callback != null) {
            callback.onItemRemoved(this);
            callback.onInvalidated();
        }
        gesture = NONE;
    }

    /** Whether the point lies on the item, turned with it. */
    public boolean isInside(float x, float y) {
        float[] point = {x, y};
        Matrix unrotate = new Matrix();
        unrotate.setRotate(-rotation, bounds.centerX(), bounds.centerY());
        unrotate.mapPoints(point);
        return bounds.contains(point[0], point[1]);
    }

    protected static float square(float value) {
        return value * value;
    }

    /** Scales the rectangle about its centre. */
    protected static void scaleRect(RectF rect, float ratio) {
        float halfWidth = rect.width() * ratio / 2;
        float halfHeight = rect.height() * ratio / 2;
        float cx = rect.centerX();
        float cy = rect.centerY();
        rect.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
    }

    /** Moves the rectangle so that its centre turns by degrees about (px, py). */
    protected static void rotateRect(RectF rect, float px, float py, float degrees) {
        float[] centre = {rect.centerX(), rect.centerY()};
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, px, py);
        matrix.mapPoints(centre);
        rect.offset(centre[0] - rect.centerX(), centre[1] - rect.centerY());
    }
}
