/*
 * Opens the painter from the one-photo screen on a 120x80 photo and waits until it shows the brush
 * tool at the photo's 3:2 shape. The tests then draw with each tool, pick a colour and brush size
 * from the colour bar, add an emoji sticker, undo and redo, and switch to text mode. They read the
 * result through the PaintCanvas editor state's item list. Saving must replace the media's file
 * with one at the editor's width, showing the stroke in the chosen colour.
 */
package app.dialog

import android.Manifest
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import emoji.StickerBottomSheet
import media.MediaRepository
import org.cyvoza.mediamanager.component.CustomColorPickerSeekBar
import org.cyvoza.mediamanager.component.CustomColorSeekBar
import org.cyvoza.mediamanager.photoeditor.ui.ImageEditorView
import org.cyvoza.mediamanager.photoeditor.ui.PaintCanvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import sticker.BitmapSticker
import sticker.ShapeType
import sticker.TextSticker

/** The painter opened from the one-photo screen, with its sticker sheet and text dialog. */
class PhotoPainterFragmentTest : EditScreenTest() {
    private var mediaId = 0
    private lateinit var screen: MediaEditFragment
    private lateinit var painter: PhotoPainterFragment
    private lateinit var editor: ImageEditorView
    /**
     * Re-read on each access. Child 1 of the editor view is the PaintCanvas whose state holds the
     * drawn items.
     */
    private val items get() = PaintCanvas.getEditorStateOf(editor.getChildAt(1) as PaintCanvas).items
    private val title get() = painter.find<TextView>(R.id.title_text).text.toString()

    @Before
    fun openPainter() {
        // The painter's sticker sheet needs media read access under Robolectric.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // A 120x80 photo, so the editor's 3:2 check below applies.
        mediaId = import(photo("p.jpg", 120, 80))
        screen = open(MediaEditFragment.factory.createForMedia(mediaId, 0, 0, "rectangle", 1, false))
        // item_button_three opens the painter.
        screen.click(R.id.item_button_three)
        painter = waitFor("the painter with its photo") {
            // The photo has loaded once the progress bar turns INVISIBLE.
            screen(PhotoPainterFragment::class.java)?.takeIf { it.find<View>(R.id.progress_bar).visibility == View.INVISIBLE }
        }
        editor = painter.find(R.id.image_editor_view)
        waitFor("the brush and the photo's shape") {
            // Checks 3:2 within 3 pixels by cross-multiplying: a 300x200 editor gives |600 - 600|
            // = 0.
            editor.shapeType == ShapeType.BRUSH && Math.abs(editor.width * 2 - editor.height * 3) <= 3
        }
    }

    private fun tap(x: Float, y: Float) {
        touch(editor, MotionEvent.ACTION_DOWN, x, y)
        touch(editor, MotionEvent.ACTION_UP, x, y)
        idle()
    }

    @Test
    fun toolsColourStickerUndoBackAndDoneWriteThePaintedPhoto() {
        assertEquals("Draw", title)
        // Each button is paired with the shape type it must select. BRUSH comes last, so the brush
        // is active again for the stroke below.
        val tools = listOf(R.id.tool_button_5 to ShapeType.LINE, R.id.tool_button_2 to ShapeType.OVAL,
            R.id.tool_button_7 to ShapeType.RECTANGLE, R.id.tool_button_1 to ShapeType.ARROW,
            R.id.tool_button_3 to ShapeType.ERASER, R.id.tool_button_6 to ShapeType.BRUSH)
        for ((button, type) in tools) {
            painter.click(button)
            assertEquals(type, editor.shapeType)
            // Each drag adds one item, so the six tools leave six.
            drag(editor, 10f, 10f, 40f, 30f)
        }
        assertEquals(6, items.size)

        // The picker's first child is the colour bar that takes the touches.
        val bar = painter.find<CustomColorPickerSeekBar>(R.id.color_seek_bar).getChildAt(0) as CustomColorSeekBar
        val end = bar.width - 1f
        // The thumb goes down at the bar's last pixel. Moving it up, to y = -40, raises the brush
        // size. Lifting sets the brush colour to the colour at that x.
        touch(bar, MotionEvent.ACTION_DOWN, end, 8f)
        val resting = editor.brushSize
        touch(bar, MotionEvent.ACTION_MOVE, end, -40f)
        assertTrue("the lifted thumb sets the size", editor.brushSize > resting)
        touch(bar, MotionEvent.ACTION_UP, end, 8f)
        assertEquals(bar.getColorAt(end), editor.brushColor)
        // A full-width stroke at three quarters of the height. It is the seventh item, and its
        // colour is checked in the saved file.
        val y = editor.height * 0.75f
        drag(editor, 5f, y, editor.width - 5f, y)

        // image_four opens the sticker sheet, and header_image switches it to the emoji grid.
        painter.click(R.id.image_four)
        val sheet = painter.childFragmentManager.fragments.filterIsInstance<StickerBottomSheet>().single()
        sheet.requireView().findViewById<View>(R.id.header_image).performClick()
        val grid = sheet.requireView().findViewById<RecyclerView>(R.id.primary_list)
        // Clicks the grid's first emoji once its view holder exists. The sticker becomes the
        // eighth item and the sheet closes.
        waitFor("the emoji grid") { grid.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        idle()
        assertTrue(items.last() is BitmapSticker)
        assertFalse(sheet.isAdded)

        // Undo takes 8 down to 7, redo returns to 8, and the last undo leaves 7 items.
        painter.click(R.id.tool_button_10)
        assertEquals("undo removes the sticker", 7, items.size)
        painter.click(R.id.tool_button_8)
        assertTrue("redo puts it back", items.size == 8 && items.last() is BitmapSticker)
        painter.click(R.id.tool_button_10)

        // image_five switches to text mode and opens the text dialog, which is dismissed here.
        // image_two must then return to drawing without leaving the painter.
        painter.click(R.id.image_five)
        assertEquals("Text", title)
        painter.childFragmentManager.fragments.filterIsInstance<TextEditorDialogFragment>().single().dismiss()
        painter.click(R.id.image_two)
        assertEquals("back from text returns to drawing", "Draw", title)
        assertTrue(painter.isResumed)

        val original = MediaRepository.findMedia(mediaId)!!.path
        // image_one saves. A new media path is the sign that the write finished.
        painter.click(R.id.image_one)
        waitFor("the painted photo") { MediaRepository.findMedia(mediaId)!!.path != original }
        assertFalse(painter.isAdded)
        waitShown(screen, 3, 2)
        val painted = BitmapFactory.decodeFile(MediaRepository.findMedia(mediaId)!!.path)
        // The file is written at the editor's width, so view coordinates map straight onto file
        // pixels.
        assertEquals(editor.width, painted.width)
        val stroke = painted.getPixel(painted.width / 2, y.toInt())
        val colour = editor.brushColor
        // Each channel of the stroke's pixel must lie within 40 of the brush colour, allowing for
        // JPEG loss.
        assertTrue("the stroke in the bar's colour", listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(stroke) - it(colour)) < 40 })
    }

    @Test
    fun textDialogOpensWithTheKeyboardHandsBackTextAndColourAndBlankTextRemovesTheSticker() {
        val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        painter.click(R.id.image_five)
        var dialog = painter.childFragmentManager.fragments.filterIsInstance<TextEditorDialogFragment>().single()
        // Opening the text dialog must show the soft keyboard.
        assertTrue("keyboard shown", shadowOf(imm).isSoftInputVisible)
        dialog.find<EditText>(R.id.search_input).setText("Hi")
        dialog.click(R.id.action_icon)
        // action_icon confirms, adding exactly one text sticker with the brush colour.
        val sticker = items.single() as TextSticker
        assertEquals("Hi", sticker.text)
        assertEquals(editor.brushColor, sticker.textColor)
        assertFalse(dialog.isAdded)

        // Tapping the middle of the editor, where the sticker is expected, reopens the dialog with
        // its text.
        tap(editor.width / 2f, editor.height / 2f)
        dialog = painter.childFragmentManager.fragments.filterIsInstance<TextEditorDialogFragment>().single()
        val input = dialog.find<EditText>(R.id.search_input)
        assertEquals("Hi", input.text.toString())
        // Whitespace-only text removes the sticker instead of keeping it.
        input.setText("  ")
        dialog.click(R.id.action_icon)
        assertTrue(items.isEmpty())
        // Any text dialog left in the manager must no longer be added.
        assertNull(painter.childFragmentManager.fragments.filterIsInstance<TextEditorDialogFragment>().singleOrNull()?.takeIf { it.isAdded })
    }
}
