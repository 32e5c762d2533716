/*
 * Text view that replaces emoji in its text with drawn emoji through EmojiManager. A paint's text
 * size sets the emoji size, 19dp by default. setEmojiText is the main entry point: it converts the
 * text, sets it, and can turn on span click handling. setFutureText does the same but without
 * links or a callback.
 */
package org.cyvoza.mediamanager.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import emoji.EmojiManager;
import emoji.EmojiResult;

import app.core.AppUtils;
import app.core.SpanClickMovement;

public class EmojiTextView extends CustomTextView {

    EmojiResult emojiResult;
    private TextPaint textPaint;
    private CharSequence displayedText;
    Context context;
    private int emojiSize;
    boolean skipMovementSetup = false;

    private void setupEmojiPaint() {
        emojiSize = AppUtils.dpToPx(14.0F) + AppUtils.dpToPx(5.0F);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(emojiSize);
    }

    private CharSequence applyEmojis(CharSequence str, Runnable showMovementMethod) {
        // The lambda passed here reposts the caller's runnable through rescheduleRunnable whenever
        // EmojiManager invokes it.
        emojiResult = EmojiManager.replaceEmoji(context, this, str, textPaint, false, x -> rescheduleRunnable(showMovementMethod, x));
        int count = emojiResult.getCount();
        // When no emoji were replaced, the original sequence is returned unchanged.
        if (count > 0) {
            return emojiResult.getText();
        } else {
            return str;
        }
    }

    private static void rescheduleRunnable(Runnable showMovementMethod, View content) {
        if (showMovementMethod != null) {
            // Removes the runnable through cancelCallback and posts it again 100 ms later; a null
            // runnable is ignored.
            AppUtils.cancelCallback(showMovementMethod);
            AppUtils.postDelayed(showMovementMethod, 100L);
        }
    }

    public void setEmojiText(CharSequence charSequence, boolean enableLinks, Runnable onEmojiLoaded) {

        try {
            // Null or empty text is ignored, so the previous text stays on screen.
            if (!TextUtils.isEmpty(charSequence)) {
                displayedText = applyEmojis(charSequence, onEmojiLoaded);
                this.setText(displayedText);
                if (enableLinks) {
                    // skipMovementSetup makes one call skip the link setup and is then cleared, so
                    // the next call with links enabled sets it up again.
                    if (!TextUtils.isEmpty(charSequence) && !skipMovementSetup) {
                        setMovementMethod(SpanClickMovement.getInstance());
                        setClickable(false);
                        setLongClickable(false);
                        setMaxLines(Integer.MAX_VALUE);
                    } else {
                        skipMovementSetup = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public EmojiTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupEmojiPaint();
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Changes only the paint that is handed to later replacements.
     */
    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
        textPaint.setTextSize(emojiSize);
    }

    public void setFutureText(CharSequence charSequence) {
        setEmojiText(charSequence, false, null);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }
}
