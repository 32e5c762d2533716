/*
 * Base for the Robolectric tests of the edit screens. Before each test it resets the fake media
 * provider and repository, builds a themed AppCompatActivity whose content is a FrameLayout with
 * the fragment container id, and records every fragment result posted under three caller keys.
 * Subclasses write solid red photos with photo(), register them through import(), show screens
 * with open() and then drive them with clicks, touches and drags. Background work is awaited by
 * running the main looper in a loop (waitFor) rather than by fixed delays.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.R
import app.core.AppUtils
import java.io.File
import media.FakeMediaProvider
import media.MediaRepository
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Hosts the edit screens in a plain activity whose content is the fragment container; photos are made per test. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class EditScreenTest {
    /**
     * The application context: helpers read the MIME map and storage paths through it and tests
     * pass it to MediaRepository.
     */
    protected val ctx = RuntimeEnvironment.getApplication()
    protected lateinit var activity: AppCompatActivity
    /** The last result posted on the activity's fragment manager under each caller key. */
    protected val results = mutableMapOf<String, Bundle>()
    /**
     * A getter rather than a stored value, so it always reads the manager of the activity built in
     * the current test's setup.
     */
    protected val fm get() = activity.supportFragmentManager

    @Before
    fun setUpHost() {
        AppUtils.post { }
        // Starts every test from an empty media store and repository, so ids and selection numbers
        // do not leak between tests.
        FakeMediaProvider.install()
        MediaRepository.clear()
        // Maps "gif" to image/gif, because photo() applies !! to the MIME lookup and would throw
        // for a .gif name otherwise.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif")
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the activity before setup() creates it, so the theme is already in
        // place when the activity's views are built.
        controller.get().setTheme(R.style.AttachmentTheme)
        activity = controller.setup().get()
        AppUtils.updateScreenMetrics(activity)
        // This container id is the one open() adds screens to.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.fragment_container })
        // Each listener overwrites results[key], so a test sees only the newest bundle for a key.
        for (key in listOf("REQUEST_SEND_KEY", "REQUEST_BACK_KEY", "attachment")) {
            fm.setFragmentResultListener(key, activity) { k, b -> results[k] = b }
        }
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 3000 times, running the main looper and then sleeping 10 ms, so it gives up
     * after roughly 30 s. A null or false value means not ready yet; any other value, including
     * true, is returned. When time runs out it throws an AssertionError naming what it waited for.
     */
    protected fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(3000) {
            idle()
            value()?.let { if (it != false) return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** A solid red photo in the camera folder with its MediaStore row. */
    protected fun photo(name: String, width: Int = 60, height: Int = 40): String {
        // Written under DCIM/Camera in public storage, which is also the folder name passed to the
        // provider.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/$name")
        file.parentFile!!.mkdirs()
        // Only the .png extension is written as PNG. Every other name, .gif included, gets JPEG
        // bytes at quality 100.
        val png = file.extension == "png"
        file.outputStream().use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
        }
        // The MIME type comes from the extension, so the !! fails for any extension that the MIME
        // map does not know.
        FakeMediaProvider.add(file.path, 1, "Camera", 100, MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)!!)
        return file.path
    }

    /**
     * Registers the file with MediaRepository and yields the media id that the screen factories
     * and the repository lookups take.
     */
    protected fun import(path: String) = MediaRepository.importFile(path, false, ctx)

    /** Shows the screen in the activity's container, on the back stack. */
    protected fun <T : Fragment> open(fragment: T): T {
        // The tag is the fragment's simple class name. The commit runs asynchronously, so the
        // looper is idled before the fragment is returned. Being on the back stack lets the
        // screen's close and send actions pop it.
        fm.beginTransaction().add(R.id.fragment_container, fragment, fragment.javaClass.simpleName).addToBackStack(null).commit()
        idle()
        return fragment
    }

    /**
     * Returns null until a fragment of that type is resumed and has its view, which makes it fit
     * to poll inside waitFor.
     */
    protected fun <T : Fragment> screen(type: Class<T>): T? =
        fm.fragments.filterIsInstance(type).firstOrNull { it.isResumed && it.view != null }

    protected fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    protected fun Fragment.click(id: Int) {
        find<View>(id).performClick()
        idle()
    }

    /**
     * Each event is recycled right after dispatch. Down time, event time and meta state are all 0,
     * which is enough for the views under test.
     */
    protected fun touch(view: View, action: Int, x: Float, y: Float) {
        val event = MotionEvent.obtain(0, 0, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /**
     * Sends a down, a move to the midpoint, a move to the end and an up. For example, from (10,10)
     * to (40,30) the middle move goes to (25,20).
     */
    protected fun drag(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1)
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2)
        touch(view, MotionEvent.ACTION_MOVE, x2, y2)
        touch(view, MotionEvent.ACTION_UP, x2, y2)
    }

    /**
     * Draws the view at its laid-out size. A view that has not been laid out has width or height
     * 0, and createBitmap then throws.
     */
    protected fun render(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** The size of the file the media now points at. */
    protected fun fileSize(mediaId: Int): Pair<Int, Int> =
        BitmapFactory.decodeFile(MediaRepository.findMedia(mediaId)!!.path).let { it.width to it.height }

    /** Waits until the one-photo screen shows a loaded photo of the given width:height. */
    protected fun waitShown(screen: MediaEditFragment, width: Int, height: Int) = waitFor("the photo $width:$height") {
        val image = (screen.view?.findViewById<ImageView>(R.id.item_image)?.drawable as? BitmapDrawable)?.bitmap
        // Checks the ratio by cross-multiplying, allowing an error up to the bitmap's height. A
        // 60x40 bitmap checked against 3:2 gives |120 - 120| = 0, so it passes.
        image != null && Math.abs(image.width * height - image.height * width) <= image.height
    }
}
