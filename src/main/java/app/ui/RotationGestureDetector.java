/*
 * Turns two-finger touch streams into a per-move rotation angle. Down records the first pointer's
 * index and pointer-down records the second. Each later move measures how far the line between the
 * two points turned since the previous move, stores that in rotation and calls the listener. The
 * listener reads the value through getRotation. Either down event makes the next move a
 * zero-rotation baseline, and up events clear the indexes so moves are ignored.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

public class RotationGestureDetector {

    /**
     * After each move, pair 1 holds the second pointer's position and pair 2 the first's.
     */
    private float prevX1, prevY1, prevX2, prevY2;
    /**
     * Degrees turned since the previous move, kept within -180..180; it is not a running total.
     */
    private float rotation;
    private boolean justStarted;

    private OnRotationListener listener;
    /**
     * -1 means that pointer is absent; moves do nothing until both are set.
     */
    private int pointerIndex1, pointerIndex2;

    public static interface OnRotationListener {
        public boolean onRotate(RotationGestureDetector detector);
    }

    /**
     * Adds no default behavior; subclasses still implement onRotate.
     */
    public static abstract class SimpleOnRotationListener implements OnRotationListener {}

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
        pointerIndex1 = -1;
        pointerIndex2 = -1;
    }

    /**
     * atan2 of the vector from point 2 to point 1 gives the line's direction in radians for each
     * frame.
     */
    private float computeAngle(float prevX1, float prevY1, float prevX2, float prevY2, float x1, float y1, float x2, float y2) {
        float angle1 = (float) Math.atan2((prevY1 - prevY2), (prevX1 - prevX2));
        float angle2 = (float) Math.atan2((y1 - y2), (x1 - x2));
        return normalizeAngle(angle1, angle2);
    }

    @SuppressLint("FloatMath")
    private float normalizeAngle(float prevAngle, float angle){
        // Folds the difference into -180..180, e.g. previous 170°, current -170°: -340 becomes 20.
        rotation = ((float)Math.toDegrees(angle) % 360) - ((float)Math.toDegrees(prevAngle) % 360);
        if (rotation < -180.f){
            rotation += 360.f;
        } else if (rotation > 180.f){
            rotation -= 360.f;
        }
        return rotation;
    }

    public float getRotation(){
        return rotation;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                prevX2 = event.getX();
                prevY2 = event.getY();

                pointerIndex1 = event.findPointerIndex(event.getPointerId(0));

                justStarted = true;
                rotation = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                prevX1 = event.getX();
                prevY1 = event.getY();

                // getActionIndex is the pointer that just went down; its id is mapped back to an
                // index.
                pointerIndex2 = event.findPointerIndex(event.getPointerId(event.getActionIndex()));

                justStarted = true;
                rotation = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pointer-count check keeps getX(pointerIndex2) in range.
                if (pointerIndex1 != -1 && pointerIndex2 != -1 &&
                        event.getPointerCount() > pointerIndex2) {
                    float x1 = event.getX(pointerIndex1);
                    float y1 = event.getY(pointerIndex1);
                    float x2 = event.getX(pointerIndex2);
                    float y2 = event.getY(pointerIndex2);

                    if (justStarted) {
                        rotation = 0;
                        justStarted = false;
                    } else {
                        // Current points are passed in swapped order to match the swapped storage
                        // below. The result lands in the rotation field; the return value is
                        // ignored.
                        computeAngle(prevX1, prevY1, prevX2, prevY2, x2, y2, x1, y1);
                    }

                    if (listener != null) {
                        // Fires on the baseline move too, with rotation 0.
                        listener.onRotate(this);
                    }

                    prevX1 = x2;
                    prevY1 = y2;
                    prevX2 = x1;
                    prevY2 = y1;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any extra finger lifting clears only the second index; the first is cleared on
                // the final up.
                pointerIndex2 = -1;
                break;
            case MotionEvent.ACTION_UP:
                pointerIndex1 = -1;
                break;
        }

        // Returns true for every event, including unhandled actions.
        return true;
    }
}
