/*
 * Draws an emoji drawable as a square inside a line of text, sized from the font metrics given at
 * construction. getSize copies those metrics into the line layout and sets the drawable's bounds
 * before draw places it near the line bottom.
 */
package emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import app.core.AppUtils;

public class EmojiImageSpan extends ImageSpan {

	/**
	 * The side is the full text height, |ascent| + |descent|: ascent -28 and descent 7 give 35 px,
	 * and a zero sum falls back to 20dp. Field initializers below run before this body, so these
	 * assignments survive.
	 */
	public EmojiImageSpan(Drawable b, int verticalAlignment, Paint.FontMetricsInt fontMetrics) {
		super(b, verticalAlignment);
		this.fontMetrics = fontMetrics;
		if (fontMetrics != null) {
			size = Math.abs(this.fontMetrics.descent) + Math.abs(this.fontMetrics.ascent);
			if (size == 0) {
				size = AppUtils.dpToPx(20.0F);
			}
		}
	}

	private Paint.FontMetricsInt fontMetrics = null;
	private int size = AppUtils.dpToPx(20.0F);
	private WeakReference<Drawable> drawableRef;

	// Caches the drawable in a weak reference for drawing
	private Drawable getCachedDrawable() {
		Drawable drawable = null;
		if (drawableRef != null) {
			drawable = drawableRef.get();
		}
		// The collector may clear the weak reference; the span's own drawable is then fetched
		// again and wrapped anew.
		if (drawable == null) {
			drawable = getDrawable();
			drawableRef = new WeakReference<>(drawable);
		}
		return drawable;
	}

	@Override
	public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
		Drawable b = getCachedDrawable();
		canvas.save();

		// Aligns the drawable's bottom with the line bottom, then lifts it by half the descent
		// minus 2 px: bottom 100, bounds bottom 35 and descent 8 give 65 - (4 - 2) = 63.
		int transY = bottom - b.getBounds().bottom;

		transY -= paint.getFontMetricsInt().descent / 2 - 2;

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// A throwaway object when the caller passes none, so the writes below need no null checks.
		if (fm == null) {
			fm = new Paint.FontMetricsInt();
		}
		int sz;
		if (this.fontMetrics == null) {
			sz = super.getSize(paint, text, start, end, fm);
			int offset = AppUtils.dpToPx(8.0F);
			int width = AppUtils.dpToPx(10.0F);
			fm.top = -width - offset;
			fm.bottom = width - offset;
			fm.ascent = -width - offset;
			fm.leading = 0;
			fm.descent = width - offset;
		} else {
			fm.ascent = this.fontMetrics.ascent;
			fm.descent = this.fontMetrics.descent;

			fm.top = this.fontMetrics.top;
			fm.bottom = this.fontMetrics.bottom;

			// Bounds are set here, not in draw, so layout must call getSize before draw renders
			// the square.
			if (getDrawable() != null) {
				getDrawable().setBounds(0, 0, size, size);
			}
			sz = size;
		}
		return sz;
	}

}
