/*
 * Draws the straight segment from touch-down to the current touch point.
 */
package sticker;

import android.graphics.Canvas;

public final class LineStroke extends ShapeItem {

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, paint);
    }
}
