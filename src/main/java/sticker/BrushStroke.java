package sticker;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * A free-hand stroke; with the eraser's CLEAR paint it wipes what was drawn under it.
 */
public final class BrushStroke extends ShapeItem {

    private final Path path = new Path();
    private boolean moved;

    @Override
    public void onDown(float x, float y) {
        super.onDown(x, y);
        path.moveTo(x, y);
    }

    @Override
    public void onMove(float x, float y) {
        if (x == endX && y == endY) return;
        // A curve through the midpoints keeps the stroke smooth.
        path.quadTo(endX, endY, (x + endX) / 2, (y + endY) / 2);
        super.onMove(x, y);
        moved = true;
    }

    @Override
    public void onUp(float x, float y) {
        onMove(x, y);
        if (moved) path.lineTo(x, y);
    }

    @Override
    public boolean isEmpty() {
        return !moved;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
