/*
 * Checks small helpers of the UI layer under Robolectric: a string writer, rectangle geometry, a
 * two-finger rotation detector, a drawable that tints when selected, a looper thread, dp-based
 * frame layout params and a coroutine dispatcher for the main thread. Each test builds its subject
 * directly, feeds it hand-made input and compares the result with values worked out by hand. The
 * frame layout test changes the shared static AppUtils.density and sets it back to 1 at its end.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import app.core.AppUtils;
import app.core.FrameLayoutParams;
import app.core.LooperThread;
import app.threading.MainThreadHandler;
import io.FastStringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void fastStringWriterCollects() throws Exception {
        FastStringWriter writer = new FastStringWriter(4);
        writer.write("ab");
        writer.write((String) null);
        // The append with start 1 and end 2 adds only "e", and the char-array write with offset 1
        // and length 1 adds only "g", so the result is "ab" + "c" + "e" + "g"; the null write adds
        // nothing.
        writer.append('c').append("de", 1, 2);
        writer.write(new char[] {'f', 'g'}, 1, 1);
        // The text stays readable through toString after close.
        writer.close();
        assertEquals("abceg", writer.toString());
    }

    @Test
    public void rectUtilsCornersCentreBounds() {
        RectF rect = new RectF(0, 0, 4, 3);
        float[] corners = RectUtils.corners(rect);
        // Corners come as x,y pairs, clockwise from the top-left: (0,0), (4,0), (4,3), (0,3).
        assertArrayEquals(new float[] {0, 0, 4, 0, 4, 3, 0, 3}, corners, 0f);
        assertArrayEquals(new float[] {2, 1.5f}, RectUtils.centerPoint(rect), 0f);
        // The first two edges of that outline, top-left to top-right and top-right to
        // bottom-right, measure the width 4 and the height 3.
        assertArrayEquals(new float[] {4, 3}, RectUtils.segmentLengths(corners), 0f);
        assertEquals(new RectF(-1, 0.3f, 5, 2), RectUtils.boundsOf(new float[] {5, 0.26f, -1, 2, 1}));
    }

    /**
     * Builds one pointer per x,y pair, with ids 0, 1 and so on; a trailing odd value is dropped by
     * the integer division.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal; the other arguments are meta state, button state, x
        // and y precision of 1, device id, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void rotationDetectorReportsTurnedAngle() {
        float[] reported = new float[1];
        // Adds up every rotation the detector reports, so the assertions see the total over all
        // moves.
        RotationGestureDetector detector = new RotationGestureDetector(d -> {
            reported[0] += d.getRotation();
            return true;
        });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        // The pointer index 1 is packed into the action's index bits; the second finger at (10,0)
        // sets a reference line along +x from the first finger.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 10, 0));
        // The fingers have not moved yet, so no turn is reported.
        assertEquals(0f, reported[0], 0.01f);
        // The second finger moves from (10,0) to (0,10), turning the line from +x to +y, which is
        // reported as +90.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 10));
        assertEquals(90f, reported[0], 0.01f);
        assertEquals(90f, detector.getRotation(), 0.01f);
    }

    @Test
    public void tintedStateDrawableTintsOnlyWhenSelected() {
        TintedStateDrawable drawable = new TintedStateDrawable(new ColorDrawable(0xFF000000), 0xFFFF0000);
        // With state_selected present the current drawable has a colour filter, and with an empty
        // state array it has none.
        drawable.setState(new int[] {android.R.attr.state_selected});
        assertNotNull(drawable.getCurrent().getColorFilter());
        drawable.setState(new int[0]);
        assertNull(drawable.getCurrent().getColorFilter());
    }

    @Test
    public void looperThreadHandsOutHandlerOnItsLooper() throws Exception {
        CountDownLatch received = new CountDownLatch(1);
        // The latch counts down when the thread's handler delivers a message to onMessageReceived.
        LooperThread thread = new LooperThread("worker") {
            @Override
            public void onMessageReceived() {
                received.countDown();
            }
        };
        Handler handler = null;
        // getHandler can return null at first, so this polls up to 2000 times, 5 ms apart, for
        // about 10 seconds in all.
        for (int i = 0; i < 2000 && handler == null; i++) {
            handler = thread.getHandler();
            Thread.sleep(5);
        }
        assertNotNull(handler);
        // The handler's looper runs on the LooperThread itself, not on the test thread.
        assertSame(thread, handler.getLooper().getThread());
        handler.sendEmptyMessage(1);
        assertEquals(true, received.await(5, TimeUnit.SECONDS));
        // Quitting the looper lets the worker thread end after the test.
        handler.getLooper().quit();
    }

    @Test
    public void frameLayoutParamsInDp() {
        // At density 2, a height of 10.5 dp becomes 21 px and the fourth margin, the bottom,
        // becomes 4 × 2 = 8 px.
        AppUtils.density = 2f;
        FrameLayout.LayoutParams params = FrameLayoutParams.createParamsWithMargins(
                ViewGroup.LayoutParams.MATCH_PARENT, 10.5f, Gravity.BOTTOM, 1, 2, 3, 4);
        // MATCH_PARENT passes through unscaled, and so does WRAP_CONTENT below.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(21, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(8, params.bottomMargin);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT,
                FrameLayoutParams.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, 5).width);
        assertEquals(Gravity.END, FrameLayoutParams.createParamsWithGravity(1, 1, Gravity.END).gravity);
        AppUtils.density = 1f;
    }

    @Test
    public void mainThreadHandlerDispatchesOnMainLooper() {
        boolean[] ran = {false};
        // dispatch only queues the block; Robolectric's paused main looper runs it at idle(),
        // which is why ran stays false until then.
        MainThreadHandler.mainHandler.dispatch(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, () -> ran[0] = true);
        assertEquals(false, ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, ran[0]);
    }
}
