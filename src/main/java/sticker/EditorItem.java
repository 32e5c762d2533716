package sticker;

import android.graphics.Canvas;

/**
 * Something drawn on the paint canvas that follows a touch gesture: a stroke or a sticker.
 */
public interface EditorItem {

    void draw(Canvas canvas);

    void onDown(float x, float y);

    void onMove(float x, float y);

    void onUp(float x, float y);
}
