package sticker;

import android.graphics.Paint;

/**
 * A drawn shape, painted with the Paint the canvas gives it. By default it spans from the point
 * where the touch went down to the point where it is now.
 */
public abstract class ShapeItem implements EditorItem {

    protected Paint paint = new Paint();
    protected float startX;
    protected float startY;
    protected float endX;
    protected float endY;

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void onDown(float x, float y) {
        startX = endX = x;
        startY = endY = y;
    }

    @Override
    public void onMove(float x, float y) {
        endX = x;
        endY = y;
    }

    @Override
    public void onUp(float x, float y) {
        onMove(x, y);
    }

    /** True when the gesture drew nothing; the canvas then drops the shape. */
    public boolean isEmpty() {
        return startX == endX && startY == endY;
    }
}
