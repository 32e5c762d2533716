/*
 * Draws the rectangle from touch-down to the current point; min and max order the corners so the
 * drag can go in any direction.
 */
package sticker;

import android.graphics.Canvas;

public final class RectangleStroke extends ShapeItem {

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY), paint);
    }
}
