package sticker;

import android.graphics.Canvas;

/**
 * A line with a head at the end point: two strokes 30 degrees off the line, longer for wider
 * brushes.
 */
public final class ArrowStroke extends ShapeItem {

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, paint);
        double back = Math.atan2(startY - endY, startX - endX);
        float head = Math.max(24f, paint.getStrokeWidth() * 4);
        for (double side : new double[]{-Math.PI / 6, Math.PI / 6}) {
            canvas.drawLine(endX, endY,
                    endX + head * (float) Math.cos(back + side),
                    endY + head * (float) Math.sin(back + side), paint);
        }
    }
}
