/*
 * A movement method that makes ClickableSpans in a TextView react to touch. Each DOWN or UP touch
 * is mapped to a character offset by removing padding and adding scroll, then finding the line and
 * the horizontal offset. On DOWN it selects the span's range, and on UP it runs the span's
 * onClick. The single instance is created lazily and shared.
 */
package app.core;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovement extends BaseMovementMethod {

    private static SpanClickMovement instance;

    public static SpanClickMovement getInstance() {
        if (instance == null) {
            instance = new SpanClickMovement();
        }
        return instance;
    }

    @Override
    public void initialize(TextView widget, Spannable buffer) {
        // Clears any selection when attached, so no span starts highlighted.
        Selection.removeSelection(buffer);
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            int action = event.getActionMasked();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Padding is removed and scroll added so x and y are in layout coordinates. For
                // example, a touch at x=50 with 16 px left padding and scrollX 0 is looked up at
                // 34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range finds spans that cover the offset. If several overlap, only
                // the first is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Selecting the span's range on DOWN gives the pressed highlight. The same
                        // span fires on UP.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    // Returning true consumes DOWN and UP over a link. Touches elsewhere clear the
                    // selection and return false, so the view handles them normally.
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null layout before the text is laid out, is logged and the
            // touch is reported as unhandled.
            e.printStackTrace();
        }
        return false;
    }
}
