/*
 * Drives the one-photo screen, MediaEditFragment, from its factory with a media id, together with
 * the crop and filter screens it opens. It also covers the editing host, MediaEditFragment2, which
 * opens that screen in edit mode and relays its outcome under the "attachment" key. Each test
 * imports red photos, waits for the preview to show the expected ratio, and then checks the
 * repository's selection, the media path and the fragment results after clicks. Crop results are
 * measured in pixels on rendered views and on the saved files, not through the cropper's API.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.PhotoFilter
import media.MediaRepository
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The one-photo screen and the crop and filter screens it opens. */
class MediaEditFragmentTest : EditScreenTest() {
    /**
     * The three edit buttons that open the cropper, the filter screen and the painter. The gif
     * check also expects button_two to be GONE.
     */
    private val editButtons = listOf(R.id.item_button_one, R.id.item_button_two, R.id.item_button_three)

    /**
     * The two zeros leave the crop ratio unset, so item_button_one opens a free crop frame.
     * maxCount above 1 is what shows the checkbox.
     */
    private fun preview(id: Int, maxCount: Int = 1) =
        open(MediaEditFragment.factory.createForMedia(id, 0, 0, "rectangle", maxCount, false))

    @Test
    fun previewCheckboxTogglesAndNumbersSendPostsCloseSelectsAndGoesBack() {
        val first = import(photo("a.jpg"))
        val id = import(photo("b.jpg"))
        // Selecting another photo first makes the previewed one number 2 when it is ticked.
        MediaRepository.setSelected(first, true)
        val screen = preview(id, maxCount = 3)
        // photo() defaults to 60x40, which is 3:2.
        waitShown(screen, 3, 2)
        val box = screen.find<CustomNumericalCheckBox>(R.id.check_box)
        assertEquals(View.VISIBLE, box.visibility)
        screen.click(R.id.check_box)
        assertTrue(MediaRepository.isSelected(id))
        assertTrue(box.checkedCustomNumericalCheckBox)
        assertEquals(2, box.numberCustomNumericalCheckBox)
        screen.click(R.id.check_box)
        assertFalse(MediaRepository.isSelected(id) || box.checkedCustomNumericalCheckBox)

        // the send button's icon shows on its theme-coloured background
        val shot = render(screen.find(R.id.button_five))
        // Counts the pixels that differ from the theme background. More than a fifth of the button
        // means its icon really drew.
        val shown = (0 until shot.width * shot.height).count { shot.getPixel(it % shot.width, it / shot.width) != app.core.ThemeColors.backgroundColor }
        assertTrue("send icon shown", shown > shot.width * shot.height / 5)
        // Sending posts REQUEST_SEND_CLICKED, selects the photo and removes the screen.
        screen.click(R.id.button_five)
        assertTrue(results["REQUEST_SEND_KEY"]!!.getBoolean("REQUEST_SEND_CLICKED"))
        assertTrue("send selects the photo", MediaRepository.isSelected(id))
        assertFalse(screen.isAdded)

        // Deselecting first lets the close click prove that it selects the photo by itself.
        MediaRepository.setSelected(id, false)
        val again = preview(id, maxCount = 3)
        // image_view acts as the close control and posts NAVIGATE_BACK_RESULT.
        again.click(R.id.image_view)
        assertTrue(results["REQUEST_BACK_KEY"]!!.getBoolean("NAVIGATE_BACK_RESULT"))
        assertTrue("close selects the photo", MediaRepository.isSelected(id))
        assertFalse(again.isAdded)
    }

    @Test
    fun gifHasNoEditButtonsAndTheToggleFadesThem() {
        val gif = preview(import(photo("g.gif")))
        (editButtons + R.id.button_two).forEach { assertEquals(View.GONE, gif.find<View>(it).visibility) }
        // maxCount defaults to 1, and a single pick shows no checkbox.
        assertEquals("a single pick has no checkbox", View.GONE, gif.find<View>(R.id.check_box).visibility)

        val screen = preview(import(photo("p.jpg")))
        // Not followed by idle(), so the fade animation is still attached when the buttons are
        // checked. The second click goes through click(), which idles.
        screen.find<View>(R.id.button_two).performClick()
        for (id in editButtons) {
            val button = screen.find<View>(id)
            assertTrue("fading out", button.visibility == View.INVISIBLE && !button.isClickable && button.animation != null)
        }
        screen.click(R.id.button_two)
        editButtons.forEach { assertEquals(View.VISIBLE, screen.find<View>(it).visibility) }
    }

    /**
     * The cropper counts as ready only once its done control (panel_poster) is visible.
     */
    private fun cropper(): PhotoCropFragment = waitFor("the cropper") {
        screen(PhotoCropFragment::class.java)?.takeIf { it.find<View>(R.id.panel_poster).visibility == View.VISIBLE }
    }

    /** The crop view and the bounds of the undimmed (bright red) part of it. */
    private fun hole(crop: PhotoCropFragment): Pair<View, Rect> {
        val view = crop.childFragmentManager.findFragmentByTag("UCropFragment")!!.requireView()
        val shot = render(view)
        // Starts inverted, with left at the width and top at the height, so the first red pixel
        // pulls the bounds in. right and bottom end on the last red pixel, which makes width() one
        // less than the pixel count.
        val hole = Rect(shot.width, shot.height, 0, 0)
        for (y in 0 until shot.height) for (x in 0 until shot.width) {
            val c = shot.getPixel(x, y)
            // Bright red with little green marks the undimmed photo. The dimmed overlay pulls red
            // down past these thresholds.
            if (Color.red(c) > 200 && Color.green(c) < 80) hole.union(x, y)
        }
        return view to hole
    }

    private fun isDimmed(shot: Bitmap, x: Int, y: Int) = Color.red(shot.getPixel(x, y)) < 180

    @Test
    fun bothRatiosOpenTheCropperKeepingTheRatioWithTheRoundOverlayAndDoneShowsTheCrop() {
        val id = import(photo("c.png"))
        // Ratio 1:1 with "circle" opens the cropper at once, with no button click.
        val screen = open(MediaEditFragment.factory.createForMedia(id, 1, 1, "circle", 1, false))
        val crop = cropper()
        val (view, hole) = hole(crop)
        // Allows 3 pixels of rounding between the frame's width and height.
        assertEquals("the frame keeps 1:1", hole.width().toFloat(), hole.height().toFloat(), 3f)
        val shot = render(view)
        // Just inside the frame's corner lies outside the circle and is dimmed, while the centre
        // is not.
        assertTrue("round overlay", isDimmed(shot, hole.left + 3, hole.top + 3) && !isDimmed(shot, hole.centerX(), hole.centerY()))

        crop.click(R.id.panel_poster)
        waitShown(screen, 1, 1)
        // A 1:1 crop of the 60x40 PNG keeps the full height, 40x40, and the file stays PNG.
        assertEquals(40 to 40, fileSize(id))
        assertTrue(MediaRepository.findMedia(id)!!.path.endsWith(".png"))
    }

    @Test
    fun withoutRatioTheFrameIsFreeAndCancelChangesNothing() {
        val id = import(photo("f.jpg"))
        val screen = preview(id)
        screen.click(R.id.item_button_one)
        val (view, hole) = hole(cropper())
        // With no ratio the frame covers the whole 60x40 photo: 60 / 40 = 1.5.
        assertEquals("the whole photo, a rectangle", 1.5f, hole.width() / hole.height().toFloat(), 0.05f)
        assertFalse(isDimmed(render(view), hole.left + 3, hole.top + 3))
        // Drags the bottom-right corner left by half the frame's width and up by 10 view pixels.
        // The saved file is expected to be about 30x38 pixels, within the tolerances below.
        drag(view, hole.right.toFloat(), hole.bottom.toFloat(), hole.right - hole.width() / 2f, hole.bottom - 10f)
        screen(PhotoCropFragment::class.java)!!.click(R.id.panel_poster)
        waitShown(screen, 30, 38)
        val (w, h) = fileSize(id)
        assertTrue("a free frame: $w x $h", w in 29..31 && h in 36..39)

        val path = MediaRepository.findMedia(id)!!.path
        screen.click(R.id.item_button_one)
        // panel_image cancels: the cropper goes away, the preview resumes and the media path stays
        // the same.
        cropper().click(R.id.panel_image)
        assertNull(screen(PhotoCropFragment::class.java))
        assertTrue(screen.isResumed)
        assertEquals(path, MediaRepository.findMedia(id)!!.path)
    }

    @Test
    fun filterScreenHandsTheChosenFilterToPhotoeditorAndDoneShowsTheSavedPhoto() {
        val id = import(photo("q.jpg"))
        val screen = preview(id)
        val original = MediaRepository.findMedia(id)!!.path
        screen.click(R.id.item_button_two)
        // Waits until the filter list has laid out at least one row.
        var filter = waitFor("the filter list") {
            screen(PhotoFilterFragment::class.java)?.takeIf { it.find<RecyclerView>(R.id.recycler_view).childCount > 0 }
        }
        val list = filter.find<RecyclerView>(R.id.recycler_view)
        // One row for each PhotoFilter value.
        assertEquals(PhotoFilter.values().size, list.adapter!!.itemCount)
        // Finds the editor view's GLSurfaceView child, which stays GONE until a filter is chosen.
        val glView = (filter.find<PhotoEditorView>(R.id.photo_editor_view) as ViewGroup).let { v ->
            (0 until v.childCount).map { v.getChildAt(it) }.first { it is GLSurfaceView }
        }
        assertEquals(View.GONE, glView.visibility)
        list.getChildAt(2).performClick()
        assertEquals("the filter goes to photoeditor's GL view", View.VISIBLE, glView.visibility)
        // image_two leaves without saving.
        filter.click(R.id.image_two)
        assertTrue(screen.isResumed)
        assertEquals(original, MediaRepository.findMedia(id)!!.path)

        // photoeditor renders filters on a GL thread that Robolectric never gives a surface, so
        // the save below goes through photoeditor's own save with no filter chosen.
        screen.click(R.id.item_button_two)
        filter = waitFor("the filter list again") {
            screen(PhotoFilterFragment::class.java)?.takeIf { it.find<RecyclerView>(R.id.recycler_view).childCount > 0 }
        }
        // image_one saves. The new file gets a new path, which is the signal waited for.
        filter.click(R.id.image_one)
        waitFor("the saved photo") { MediaRepository.findMedia(id)!!.path != original }
        assertNotEquals(original, MediaRepository.findMedia(id)!!.path)
        waitShown(screen, 3, 2)
        // The saved photo's centre must still be pure red after quantising.
        assertEquals(Color.RED, fileColour(id))
    }

    private fun fileColour(id: Int) = android.graphics.BitmapFactory.decodeFile(MediaRepository.findMedia(id)!!.path).let {
        val c = it.getPixel(it.width / 2, it.height / 2)
        // Snaps each channel to 0 or 255 so that JPEG noise does not matter: red above 200, green
        // and blue above 60.
        Color.rgb(if (Color.red(c) > 200) 255 else 0, if (Color.green(c) > 60) 255 else 0, if (Color.blue(c) > 60) 255 else 0)
    }

    /**
     * The caller key "attachment" matches one of the listeners registered in setup.
     */
    private fun host(type: String, path: String) =
        open(MediaEditFragment2.FACTORY.newInstance(type, path, 0, 0, "rectangle", 1, "attachment"))

    @Test
    fun editHostOpensThePhotoInEditModeAndPostsTheResultVideoGoesToTheVideoEditorEmptyPathIsAnError() {
        val path = photo("e.jpg")
        val host = host("image", path)
        // The host shows exactly one child, the one-photo screen.
        val screen = host.childFragmentManager.fragments.single() as MediaEditFragment
        waitShown(screen, 3, 2)
        assertEquals("edit mode has no checkbox", View.GONE, screen.find<View>(R.id.check_box).visibility)
        screen.click(R.id.button_five)
        // The result is a JSON array of objects carrying the photo's path.
        val json = results["attachment"]!!.getString("RESULT_ARRAY_DATA")!!
        assertTrue(json, json.startsWith("[{") && json.contains("\"path\":\"$path\""))
        assertFalse(host.isAdded)

        val opened = mutableListOf<Pair<Fragment, Fragment?>>()
        // Registered recursively (true), so child fragments are reported with their parent. That
        // lets the test find the video editor the host opens.
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(m: FragmentManager, f: Fragment, state: Bundle?) { opened += f to f.parentFragment }
        }, true)
        // The path does not exist, so the editor goes back straight away.
        val video = host("video", "/sdcard/none.mp4")
        val (editor, parent) = opened.single { it.first is VideoEditorFragment }
        assertEquals(video, parent)
        assertEquals("/sdcard/none.mp4", editor.requireArguments().getString("FILE_PATH"))
        // The editor cannot open a missing file and goes back; the host relays it to the caller.
        assertTrue(results["attachment"]!!.getBoolean("NAVIGATE_BACK_RESULT"))
        assertFalse(video.isAdded)

        // Cleared so that the next assertion cannot read the video case's bundle.
        results.clear()
        // An empty path makes the host post ERROR_RESULT and remove itself.
        val empty = host("image", "")
        assertTrue(results["attachment"]!!.getBoolean("ERROR_RESULT"))
        assertFalse(empty.isAdded)
    }
}
