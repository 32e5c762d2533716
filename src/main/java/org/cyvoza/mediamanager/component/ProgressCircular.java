/*
 * Draws a circular progress ring on a canvas and re-posts invalidation after each frame, so it
 * animates. The constructor taking a defStyle sets defaults and paints, and the two-argument
 * constructor then applies XML attributes through the setters. Every onDraw calls advanceAngle and
 * then advanceProgress, which update the shared angle and progress fields before the arc is drawn.
 * In determinate mode the arc spins while its sweep follows the progress value. In indeterminate
 * mode the arc grows to a full circle and shrinks back.
 */
package org.cyvoza.mediamanager.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.core.AppUtils;
import app.core.ThemeColors;

import sc.StyleableIds;

public final class ProgressCircular extends View {

    private final RectF arcRect = new RectF();

    private final Rect textBounds = new Rect();

    /**
     * The value actually drawn, which moves toward targetProgress one unit per frame when anim is
     * true.
     */
    private int progress;
    private int targetProgress;
    private int rimColor;
    private int textColor;
    private float rimWidth;
    private float rotation;
    private float sweepAngle;
    private float startAngle;
    private float speed;
    private boolean showProgress;
    private boolean indeterminate;
    /**
     * While true, onDraw posts another invalidate, so frames keep coming.
     */
    private boolean needsRedraw;
    private boolean anim;

    private final Paint arcPaint;
    private final Paint textPaint;

    public ProgressCircular(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.ProgressCircular, 0, 0);

        try {
            // setProgress runs first and calls setIndeterminate(false), so the indeterminate
            // default read on the next lines is false unless the attribute sets it.
            setProgress(ta.getInteger(StyleableIds.ProgressCircular_progress, targetProgress));
            setShowProgress(ta.getBoolean(StyleableIds.ProgressCircular_showProgress, showProgress));
            // Runs after setShowProgress, so an indeterminate attribute of true turns the
            // percentage text back off.
            setIndeterminate(ta.getBoolean(StyleableIds.ProgressCircular_indeterminate, indeterminate));
            setRimColor(ta.getInteger(StyleableIds.ProgressCircular_rimColor, rimColor));
            setRimWidth(ta.getDimension(StyleableIds.ProgressCircular_rimWidth, rimWidth));
            setTextColor(ta.getInteger(StyleableIds.ProgressCircular_textColor, textColor));
            speed = ta.getFloat(StyleableIds.ProgressCircular_speed, speed);
        }
        finally {
            ta.recycle();
        }
    }

    /**
     * Indeterminate direction: true while the sweep grows and false while it shrinks.
     */
    private boolean forward;
    private int step;

    /**
     * Fields and paints are set here before the two-argument constructor reads attributes, because
     * its setters write into these paints.
     */
    public ProgressCircular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        needsRedraw = true;
        anim = true;
        indeterminate = true;
        textColor = Color.BLACK;
        rimColor = ThemeColors.INSTANCE.getBackgroundColor();
        rimWidth = AppUtils.dpToPxRounded(4);
        speed = 1.5f;

        arcPaint = new Paint();
        arcPaint.setColor(rimColor);
        arcPaint.setStrokeWidth(rimWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppUtils.dpToPxRounded(16));

        forward = true;
        step = 4;
    }

    /**
     * Set the progress color of the progress circle.
     *
     * @param rimColor the color to set.
     */
    private void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        arcPaint.setColor(rimColor);
    }

    /**
     * Set the width of the progress circle.
     *
     * @param rimWidth the width to set.
     */
    private void setRimWidth(float rimWidth) {
        this.rimWidth = rimWidth;
        arcPaint.setStrokeWidth(rimWidth);
    }

    private void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        postInvalidate();
    }

    public boolean getAnim() {
        return anim;
    }

    public boolean getIndeterminate() {
        return indeterminate;
    }

    /**
     * Returns the requested target, not the value currently being drawn.
     */
    public int getProgress() {
        return targetProgress;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!indeterminate)
            rotation += 3 * speed;

        float width = getWidth();
        float height = getHeight();

        // With a 100x80 view, bottom padding 4 and rim 8: maxRadius 40, circleRadius 36, radius
        // 32, giving the rect (18, 8, 82, 72). Subtracting half the rim keeps the stroke inside
        // the circle.
        float maxRadius = width > height ? height / 2 : width / 2;
        float circleRadius = maxRadius - getPaddingBottom();
        float radius = circleRadius - rimWidth / 2;
        float left = width / 2 - radius;
        float top = height / 2 - radius;
        float right = width / 2 + radius;
        float bottom = height / 2 + radius;
        float cx = width / 2;
        float cy = height / 2;

        arcRect.set(left, top, right, bottom);

        // Calculate start angle and sweep angle for this frame
        advanceAngle();
        advanceProgress();

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);

        // Re-posting after the arc is drawn chains frames: each onDraw schedules the next.
        if(needsRedraw)
            postInvalidate();
        if(rotation >= 360)
            rotation = 0;
        if(showProgress) {
            String progStr = progress + "%";
            textPaint.getTextBounds(progStr, 0, progStr.length(), textBounds);
            // textBounds are measured from the baseline, so exactCenterY is negative, and
            // subtracting it centers the text vertically on cy.
            canvas.drawText(
                    progStr,
                    cx,
                    cy - textBounds.exactCenterY(),
                    textPaint
            );
        }
    }

    private void advanceAngle() {
        if(!indeterminate) {
            startAngle = rotation % 360;
            if(rotation > 360)
                rotation = 0;
        }
        else {
            // With step 4 and speed 1.5, the start moves 6 degrees per frame while growing and 12
            // while shrinking.
            startAngle += (forward ? step : step * 2) * speed;
        }
        startAngle %= 360;
    }

    private void advanceProgress() {
        if(!indeterminate) {
            if(anim) {
                // Moves one percent per frame, so going from 0 to 60 takes 60 frames.
                if(progress < targetProgress) {
                    progress++;
                }
                else if(progress > targetProgress) {
                    progress--;
                }
            } else {
                progress = targetProgress;
            }

            // Frames stop once the drawn value reaches 100, in determinate mode only.
            if(progress >= 100)
                needsRedraw = false;

            // For example, progress 25 gives a sweep of 90 degrees.
            sweepAngle = (progress * 360) / 100f;
        } else {
            // The sweep changes by step * speed each frame, 6 degrees by default, and reverses
            // direction at 360 and at 0.
            if(forward) {
                progress++;
                sweepAngle += step * speed;
            } else {
                progress--;
                sweepAngle -= step * speed;
            }
            if(sweepAngle >= 360)
                forward = false;
            else if(sweepAngle <= 0)
                forward = true;
        }
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
        postInvalidate();
    }

    /**
     * Setting false does not redraw here; setProgress, which calls this with false, handles that.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if(indeterminate) {
            setShowProgress(false);
            needsRedraw = true;
            postInvalidate();
        }
    }

    public void setProgress(int progress) {
        this.targetProgress = progress;
        setIndeterminate(false);
        // A target of 100 or more does not re-arm the redraw loop.
        if(progress < 100) {
            needsRedraw = true;
            postInvalidate();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }
}
