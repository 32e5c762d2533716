/*
 * Turns a video file into a trim timeline and turns touches into trim and seek values.
 * setVideoPath starts a thread that grabs frames spread evenly over the duration and posts each to
 * the UI thread, where it is kept only if the path is still the current one; onDraw lays them out
 * in fixed slots. ACTION_DOWN picks the nearest of the left handle, right handle and cursor within
 * touchSlop, and each ACTION_MOVE goes through drag, which clamps the values and reports them to
 * the delegate. setValues and setProgress store values as given; only drag keeps left ≤ progress ≤
 * right.
 */
package org.cyvoza.mediamanager.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.AppUtils;
import app.core.ThemeColors;

/**
 * A strip of frames of a video with a trim handle at each end and a play cursor. Handles and
 * cursor hold values from 0 (start of the video) to 1 (its end); dragging them reports the new
 * values to the delegate.
 */
public final class VideoTimelinePlayView extends View {

    /** Passed to Delegate.onPlayingChanged when a drag starts. */
    public static final int STATE_DRAGGING = 1;
    /**
     * Passed to Delegate.onStateChanged when a drag ends.
     */
    private static final int STATE_IDLE = 0;
    /**
     * Both the number of frames sampled and the number of equal slots the strip is cut into, so
     * frames that fail to load leave the right end of the strip dark grey.
     */
    private static final int FRAME_COUNT = 8;

    public interface Delegate {
        /** A drag ended. */
        void onStateChanged(int state);

        /**
         * Also called when a right-handle drag drags this handle along to respect maxProgressDiff.
         */
        void onLeftChanged(float progress);

        /**
         * Also called when a left-handle drag drags this handle along to respect maxProgressDiff.
         */
        void onRightChanged(float progress);

        /** A drag started, with STATE_DRAGGING. */
        void onPlayingChanged(int state);

        void onSeek(long position);

        /** The cursor was dragged to progress. */
        void onProgress(float progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Bitmap> frames = new ArrayList<>();
    /**
     * The strip is inset by this on both sides, so a handle drawn outside its value still fits in
     * the view at 0 and at 1.
     */
    private final float handleWidth = AppUtils.dpToPx(12);
    /**
     * How far in px an ACTION_DOWN may land from a handle or the cursor and still start a drag.
     */
    private final float touchSlop = AppUtils.dpToPx(16);
    private float progressLeft = 0f;
    private float progressRight = 1f;
    private float progress = 0f;
    /**
     * 1 puts no limit on the span, since drag keeps every value in 0 to 1.
     */
    private float maxProgressDiff = 1f;
    /**
     * At most one of these three is true, and only between ACTION_DOWN and ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean pressedLeft;
    private boolean pressedRight;
    private boolean pressedPlay;
    /**
     * The current path; frames posted by a load for any other path are dropped.
     */
    private String videoPath;
    private Delegate delegate;

    public VideoTimelinePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setValues(float left, float right) {
        progressLeft = left;
        progressRight = right;
        invalidate();
    }

    public void setProgress(float value) {
        progress = value;
        invalidate();
    }

    /** The widest the trimmed part may be; the right handle is pulled in to fit. */
    public void setMaxProgressDiff(float value) {
        maxProgressDiff = value;
        if (progressRight - progressLeft > maxProgressDiff) {
            progressRight = progressLeft + maxProgressDiff;
        }
        invalidate();
    }

    public void setNewVideoPath(String path) {
        setVideoPath(path);
    }

    /** Shows the frames of the video at path, read in the background. */
    public void setVideoPath(String path) {
        videoPath = path;
        // Old frames go before the new load starts; a thread still loading an earlier path has its
        // frames rejected by the path check in loadFrames.
        frames.clear();
        invalidate();
        if (path == null) return;
        new Thread(() -> loadFrames(path)).start();
    }

    private void loadFrames(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in ms and getFrameAtTime takes µs. Example: 10000 ms gives
            // 10,000,000 µs, so frame i is taken at i × 1,250,000 µs and the last at 7/8 of the
            // video.
            long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
            for (int i = 0; i < FRAME_COUNT; i++) {
                Bitmap frame = retriever.getFrameAtTime(durationUs * i / FRAME_COUNT,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A skipped frame shifts the later ones one slot left, since frames fill slots in
                // the order they arrive.
                if (frame == null) continue;
                post(() -> {
                    if (path.equals(videoPath)) {
                        frames.add(frame);
                        invalidate();
                    }
                });
            }
        } catch (Exception e) {
            // A failure stops the loading; frames already posted stay on screen.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private float stripStart() {
        return getPaddingLeft() + handleWidth;
    }

    private float stripWidth() {
        // At least 1, so valueAt never divides by zero in a view too narrow for the strip.
        return Math.max(1f, getWidth() - getPaddingRight() - handleWidth - stripStart());
    }

    private float xOf(float value) {
        return stripStart() + value * stripWidth();
    }

    /**
     * Inverse of xOf, clamped to 0..1. Example: padding 0, handleWidth 36, view width 1000 gives
     * start 36 and width 928; x = 500 gives 464 / 928 = 0.5.
     */
    private float valueAt(float x) {
        return Math.max(0f, Math.min(1f, (x - stripStart()) / stripWidth()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearest of the two handles and the cursor takes the drag.
                float toLeft = Math.abs(x - (xOf(progressLeft) - handleWidth / 2));
                float toRight = Math.abs(x - (xOf(progressRight) + handleWidth / 2));
                float toCursor = Math.abs(x - xOf(progress));
                float nearest = Math.min(toCursor, Math.min(toLeft, toRight));
                // Returning false hands the gesture to the parent, and this view gets none of its
                // later events.
                if (nearest > touchSlop) return false;
                // On a tie the cursor wins, then the left handle.
                pressedPlay = nearest == toCursor;
                pressedLeft = !pressedPlay && nearest == toLeft;
                pressedRight = !pressedPlay && !pressedLeft;
                // Stops a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (delegate != null) delegate.onPlayingChanged(STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(valueAt(x));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The delegate hears of a drag end only if a drag had started.
                if (pressedLeft || pressedRight || pressedPlay) {
                    pressedLeft = pressedRight = pressedPlay = false;
                    if (delegate != null) delegate.onStateChanged(STATE_IDLE);
                }
                return true;
            default:
                return true;
        }
    }

    private void drag(float value) {
        if (pressedLeft) {
            // The left handle cannot pass the right one and drags it along when the span grows too
            // wide. Example: maxProgressDiff 0.3 and right 0.9; left dragged to 0.5 gives span
            // 0.4, so right becomes 0.8.
            progressLeft = Math.min(value, progressRight);
            if (delegate != null) delegate.onLeftChanged(progressLeft);
            if (progressRight - progressLeft > maxProgressDiff) {
                progressRight = progressLeft + maxProgressDiff;
                if (delegate != null) delegate.onRightChanged(progressRight);
            }
        } else if (pressedRight) {
            progressRight = Math.max(value, progressLeft);
            if (delegate != null) delegate.onRightChanged(progressRight);
            if (progressRight - progressLeft > maxProgressDiff) {
                progressLeft = progressRight - maxProgressDiff;
                if (delegate != null) delegate.onLeftChanged(progressLeft);
            }
        } else if (pressedPlay) {
            // The cursor can only move inside the kept part.
            progress = Math.max(progressLeft, Math.min(progressRight, value));
            if (delegate != null) delegate.onProgress(progress);
        } else {
            return;
        }
        // After a handle moves, the cursor is pulled back inside the kept part without an
        // onProgress call.
        progress = Math.max(progressLeft, Math.min(progressRight, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float start = stripStart();
        float width = stripWidth();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(start, top, start + width, bottom, paint);
        if (!frames.isEmpty()) {
            // Slot width comes from FRAME_COUNT, not from how many frames have loaded, so each
            // frame keeps its place while others are still loading.
            float frameWidth = width / FRAME_COUNT;
            for (int i = 0; i < frames.size(); i++) {
                RectF dst = new RectF(start + i * frameWidth, top, start + (i + 1) * frameWidth, bottom);
                canvas.drawBitmap(frames.get(i), null, dst, paint);
            }
        }
        float left = xOf(progressLeft);
        float right = xOf(progressRight);
        // The parts cut away are dimmed; the kept part is framed by the handles.
        paint.setColor(0x99000000);
        canvas.drawRect(start, top, left, bottom, paint);
        canvas.drawRect(right, top, start + width, bottom, paint);
        paint.setColor(ThemeColors.getPrimaryColor());
        // The handles sit just outside the kept part, and thin top and bottom bars join them into
        // a frame.
        canvas.drawRect(left - handleWidth, top, left, bottom, paint);
        canvas.drawRect(right, top, right + handleWidth, bottom, paint);
        canvas.drawRect(left, top, right, top + 4, paint);
        canvas.drawRect(left, bottom - 4, right, bottom, paint);
        float cursor = xOf(progress);
        paint.setColor(Color.YELLOW);
        canvas.drawRect(cursor - 3, top, cursor + 3, bottom, paint);
    }
}
