/*
 * Drives the painter's ImageEditorView with synthetic single-finger touches and reads results from
 * two places: the EditorState of its PaintCanvas child and the bitmap from exportBitmap. setUp
 * shows the painter layout in a fresh activity and idles the main looper, so the view has its size
 * before any touch. touch, drag and draw build on each other.
 */
package org.cyvoza.mediamanager.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.databinding.ImageEditorBinding;
import fd.EditorState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sticker.BitmapSticker;
import sticker.SelectableItem;
import sticker.ShapeType;
import sticker.TextSticker;

/** The painter's canvas as fragment_photo_painter holds it: drawing tools, undo, stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintCanvasTest {
    private AppCompatActivity activity;
    private ImageEditorView editor;
    private EditorState state;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageEditorBinding binding = ImageEditorBinding.inflate(activity.getLayoutInflater(), null, false);
        activity.setContentView(binding.getRoot());
        shadowOf(Looper.getMainLooper()).idle();
        editor = binding.imageEditorView;
        // Child 1 of the editor is its PaintCanvas; the state fetched here holds the items and the
        // selection the tests check.
        state = PaintCanvas.getEditorStateOf((PaintCanvas) editor.getChildAt(1));
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        editor.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // drag sends a down, a move to the midpoint, a move to the end point and an up, so each
        // tool gets at least one point between its ends.
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    private void draw(ShapeType type, float x1, float y1, float x2, float y2) {
        // The chosen tool applies to the drag that follows.
        editor.setShapeType(type);
        drag(x1, y1, x2, y2);
    }

    @Test
    public void toolsDrawInBrushColourAndSizeEraserWipesUndoRemoves() {
        editor.setBrushColor(Color.RED);
        editor.setBrushSize(8f);
        draw(ShapeType.BRUSH, 20, 20, 100, 40);
        draw(ShapeType.LINE, 20, 80, 100, 80);
        draw(ShapeType.RECTANGLE, 140, 20, 220, 100);
        draw(ShapeType.OVAL, 20, 120, 100, 200);
        draw(ShapeType.ARROW, 140, 200, 220, 120);
        editor.setBrushColor(Color.BLUE);
        editor.setBrushSize(30f);
        draw(ShapeType.ERASER, 140, 60, 140, 100);
        touch(MotionEvent.ACTION_DOWN, 250, 250);
        touch(MotionEvent.ACTION_UP, 250, 250);
        // Five red shapes plus the eraser stroke make six items; the down and up at one point add
        // none.
        assertEquals("a tap draws nothing", 6, state.getItems().size());

        Bitmap image = editor.exportBitmap();
        assertEquals(editor.getWidth(), image.getWidth());
        assertEquals(Color.RED, image.getPixel(60, 30));
        // The line runs at y 80 with brush size 8, so y 83 is inside its stroke and y 86 is
        // outside it.
        assertEquals(Color.RED, image.getPixel(60, 83));
        assertEquals("brush size 8", 0, Color.alpha(image.getPixel(60, 86)));
        assertEquals(Color.RED, image.getPixel(180, 20));
        // The rectangle is drawn as an outline: its top edge at y 20 is red and its inside at
        // (180,60) is empty.
        assertEquals(0, Color.alpha(image.getPixel(180, 60)));
        assertEquals(Color.RED, image.getPixel(20, 160));
        // (20,160) is the oval's leftmost point and (60,160) its empty centre.
        assertEquals(0, Color.alpha(image.getPixel(60, 160)));
        assertEquals(Color.RED, image.getPixel(180, 160));
        // the arrow head: 32px long at brush size 8, 30 degrees off the line
        assertEquals(Color.RED, image.getPixel(216, 135));
        // The 30 px eraser stroke down x 140 from y 60 to 100 wipes the rectangle's left edge
        // there, but not at y 30 above the stroke.
        assertEquals("erased", 0, Color.alpha(image.getPixel(140, 80)));
        assertEquals(Color.RED, image.getPixel(140, 30));

        // undo drops the last item, the eraser stroke, so the wiped pixel is red again.
        editor.undo();
        assertEquals(5, state.getItems().size());
        assertEquals(Color.RED, editor.exportBitmap().getPixel(140, 80));
    }

    @Test
    public void stickersAreSelectedMovedScaledTurnedAndDeleted() {
        Bitmap red = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Adding the sticker also selects it.
        editor.addBitmapSticker(red);
        SelectableItem sticker = state.getSelectedItem();
        assertTrue(sticker instanceof BitmapSticker);
        assertTrue(sticker.isSelected());

        RectF before = new RectF(sticker.getBounds());
        // Dragging from the sticker's centre moves it by exactly the finger's 30 and 20 px.
        drag(before.centerX(), before.centerY(), before.centerX() + 30, before.centerY() + 20);
        assertEquals(before.centerX() + 30, sticker.getBounds().centerX(), 0.01f);
        assertEquals(before.centerY() + 20, sticker.getBounds().centerY(), 0.01f);

        RectF handle = new RectF(sticker.getRotateBounds());
        // A drag of (40,40) on the rotate handle must widen the sticker by more than 40 px while
        // its rotation stays within half a degree of 0; the next drag of (−60,60) must turn it
        // more than 20 degrees.
        drag(handle.centerX(), handle.centerY(), handle.centerX() + 40, handle.centerY() + 40);
        assertTrue(sticker.getBounds().width() > before.width() + 40);
        assertEquals(0f, sticker.getRotation(), 0.5f);
        handle.set(sticker.getRotateBounds());
        drag(handle.centerX(), handle.centerY(), handle.centerX() - 60, handle.centerY() + 60);
        assertTrue(sticker.getRotation() > 20f);

        RectF delete = new RectF(sticker.getDeleteBounds());
        // A drag of zero length on the delete handle acts as a tap; it removes the sticker and
        // clears the selection.
        drag(delete.centerX(), delete.centerY(), delete.centerX(), delete.centerY());
        assertFalse(state.getItems().contains(sticker));
        assertNull(state.getSelectedItem());

        // An emoji is also added as a selected BitmapSticker.
        editor.addEmoji("\uD83D\uDE00");
        assertTrue(state.getSelectedItem() instanceof BitmapSticker);
    }

    @Test
    public void textStickerTakesBrushColourAndATapAsksToEditIt() {
        TextSticker[] edited = new TextSticker[1];
        String[] current = new String[1];
        editor.setOnTextEditListener((item, currentText) -> {
            edited[0] = item;
            current[0] = currentText;
        });
        // The brush colour set before the text is added becomes the text colour.
        editor.setBrushColor(Color.GREEN);
        editor.addTextSticker(activity, "Hi");
        TextSticker text = (TextSticker) state.getSelectedItem();
        assertEquals(Color.GREEN, text.getTextColor());
        // The new text is centred horizontally in the editor, within 1 px.
        assertEquals(editor.getWidth() / 2, text.getBounds().centerX(), 1f);

        RectF bounds = new RectF(text.getBounds());
        // Tapping the selected text sticker calls the edit listener with the sticker and its
        // current text.
        touch(MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        touch(MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY());
        assertSame(text, edited[0]);
        assertEquals("Hi", current[0]);

        text.setText("Hello");
        // The bounds are recomputed from the text, so changing it changes their width by more than
        // 1 px.
        assertNotEquals(bounds.width(), text.getBounds().width(), 1f);
    }
}
