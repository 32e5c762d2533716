/*
 * Draws the oval in the box from touch-down to the current point; min and max let the drag go in
 * any direction.
 */
package sticker;

import android.graphics.Canvas;

public final class OvalStroke extends ShapeItem {

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(Math.min(startX, endX), Math.min(startY, endY),
                Math.max(startX, endX), Math.max(startY, endY), paint);
    }
}
