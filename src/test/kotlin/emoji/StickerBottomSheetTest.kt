/*
 * Drives the sticker sheet inside a bare themed activity under Robolectric. A local HTTP server on
 * a free port answers the masks pack download from the pack field and counts requests. setUp
 * starts the server and stores the pack's address in the preferences before any test calls open().
 * open() shows the sheet, collects the listener's emojis and bitmaps, and by default waits for the
 * side list to fill. Background work posts back to the main looper, so every check goes through
 * waitFor, which alternates idling the looper with short sleeps until its condition holds.
 */
package emoji

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.core.AppUtils
import app.core.BackgroundLauncher
import app.core.PreferenceStore
import app.core.ThemeColors
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** The sticker sheet as the painter opens it, with the masks pack served from 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerBottomSheetTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    /** What the server answers for the pack; null answers 404. */
    private var pack: ByteArray? = null
    /**
     * Incremented on the server's handler thread and read by waitFor on the test thread, hence
     * volatile.
     */
    @Volatile private var requests = 0
    /**
     * Filled by the listener set in open(), in the order the sheet reports selections.
     */
    private val emojis = mutableListOf<String>()
    private val bitmaps = mutableListOf<Bitmap>()
    private lateinit var root: View
    private lateinit var controller: ActivityController<AppCompatActivity>

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, which is read back through server.address
        // when the preference is written; backlog 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/asset/masks.zip") { exchange ->
            requests++
            val body = pack
            // A length of -1 sends headers with no body, so a null pack gives an empty 404;
            // otherwise the exact byte count is declared before the body is written.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            // Closing the response stream ends the exchange, in the empty 404 case as well.
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        server.start()
        // Points the masks pack at this run's port, so the URL changes with every setUp.
        PreferenceStore.getInstance(app).masks =
            """{"typeFile":"Masks","version":1,"urlDownload":"http://127.0.0.1:${server.address.port}/asset/masks.zip"}"""
    }

    @After
    fun tearDown() = server.stop(0)

    private fun open(firstPages: Boolean = true) {
        controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() so it applies when the activity creates its views.
        controller.get().setTheme(R.style.AttachmentTheme)
        val activity = controller.setup().get()
        AppUtils.updateScreenMetrics(activity)
        val sheet = StickerBottomSheet.create()
        sheet.setListener(object : StickerBottomSheet.Listener {
            override fun onEmojiSelected(emoji: String) { emojis += emoji }
            override fun onBitmapSelected(bitmap: Bitmap) { bitmaps += bitmap }
        })
        sheet.show(activity.supportFragmentManager, "stickers")
        // Runs the queued show transaction, so requireView below finds the sheet's view.
        idle()
        root = sheet.requireView()
        // as a user sees it: the sheet's first pages are in before a tab is tapped
        if (firstPages) waitFor("the first pages") { view<RecyclerView>(R.id.secondary_list).adapter!!.itemCount > 0 }
    }

    /**
     * Runs every task already queued on the paused main looper, including results posted from
     * background threads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gives up after 1200 rounds of 25 ms sleep, about 30 seconds plus idling, and names the
     * condition in the error.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(1200) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Searches from root, which must be looked up again after the activity is re-created.
     */
    private fun <T : View> view(id: Int): T = root.findViewById(id)
    private val grid get() = view<RecyclerView>(R.id.primary_list)
    private val spinning get() = view<View>(R.id.progress_bar).visibility == View.VISIBLE
    /**
     * Every regular file below filesDir/assets at any depth; empty when the folder does not exist,
     * since the walk's only entry, the missing root, is not a file.
     */
    private val assetFiles get() = File(app.filesDir, "assets").walk().filter { it.isFile }.toList()

    /**
     * Needs a bound view holder at that position, which is why the tests first wait for one to
     * appear.
     */
    private fun tap(position: Int) {
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * True when the tab icon carries an SRC_IN filter in the theme's background color;
     * PorterDuffColorFilter compares by color and mode, and the view must be an ImageView.
     */
    private fun isHighlighted(id: Int) = view<View>(id).let { (it as android.widget.ImageView).drawable.colorFilter } ==
        PorterDuffColorFilter(ThemeColors.backgroundColor, PorterDuff.Mode.SRC_IN)

    /**
     * A solid red 30 by 20 PNG, whose size the mask test checks on the bitmap that is handed back.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun opensOnTheMaskTabAndTheTabsSwitchToTheEmojiGridAndBack() {
        open()
        // Masks is the tab that is open on start.
        assertTrue(isHighlighted(R.id.footer_image))
        assertFalse(isHighlighted(R.id.header_image))

        view<View>(R.id.header_image).performClick()
        waitFor("the emoji grid") { !spinning && grid.adapter!!.itemCount > 0 }
        assertTrue(isHighlighted(R.id.header_image))
        val columns = (grid.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount
        val count = EmojiData.dataColored[0].size
        // The emoji count is rounded up to whole rows: with 100 emojis and 8 columns, (100 + 7) /
        // 8 * 8 = 104 cells.
        assertEquals((count + columns - 1) / columns * columns, grid.adapter!!.itemCount)
        waitFor("the emoji cells") { grid.findViewHolderForAdapterPosition(0) != null }
        assertTrue(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.emoji_text_view)
            is org.cyvoza.mediamanager.component.EmojiTextView)

        // pack stays null in this test, so the mask download gets a 404, the spinner stays on and
        // the grid empties.
        view<View>(R.id.footer_image).performClick()
        idle()
        assertTrue(isHighlighted(R.id.footer_image))
        assertTrue(spinning)
        assertEquals(0, grid.adapter!!.itemCount)

        // the activity is re-created with the sheet shown: the sheet comes back as it was
        controller.recreate()
        idle()
        // Recreation builds a new activity and a new sheet view, so root is found again by the
        // sheet's tag.
        root = controller.get().supportFragmentManager.findFragmentByTag("stickers")!!.requireView()
        assertTrue(isHighlighted(R.id.footer_image))
        assertTrue(spinning)
    }

    @Test
    fun aTabTappedWhileTheFirstMaskLoadWaitsKeepsItsOwnPages() {
        // every background worker is held, so the sheet's first mask load is still to run when the
        // emoji tab is tapped; then both loads run together
        val workers = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        val busy = CountDownLatch(workers)
        val held = CountDownLatch(1)
        // Each task signals that it has started, then blocks until held is released.
        repeat(workers) { BackgroundLauncher.launchDefault { busy.countDown(); held.await() } }
        // busy reaching zero means all these tasks are running at once and blocking, so the
        // sheet's load queues behind them.
        assertTrue("the workers are held", busy.await(30, TimeUnit.SECONDS))
        // Skips the wait for the first pages, which cannot arrive while the workers are held.
        open(firstPages = false)
        view<View>(R.id.header_image).performClick()
        // Releasing the workers lets the queued mask load and the emoji load run together.
        held.countDown()
        waitFor("the emoji grid") { !spinning && grid.adapter!!.itemCount > 0 }
        // Gives the late mask load time to finish and post; after idling, the grid must still hold
        // the emoji pages at their full-row count.
        Thread.sleep(500)
        idle()
        val columns = (grid.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount
        assertEquals((EmojiData.dataColored[0].size + columns - 1) / columns * columns, grid.adapter!!.itemCount)
    }

    @Test
    fun tappingAnEmojiHandsItToTheDelegate() {
        open()
        view<View>(R.id.header_image).performClick()
        waitFor("the emoji grid") { grid.adapter!!.itemCount > 0 }
        waitFor("the emoji cells") { grid.findViewHolderForAdapterPosition(2) != null }
        // Position 2 is the third emoji of the first colored group, which is checked below.
        tap(2)
        assertEquals(listOf(EmojiData.dataColored[0][2]), emojis)
        // the painter draws it through this drawable
        assertNotNull(EmojiManager.createDrawable(app, emojis[0], null, null))
    }

    @Test
    fun theMaskPackDownloadsUnpacksListsItsSetsAndATapHandsOverTheBitmap() {
        val image = png()
        // A zip with the masks/ folder, seven set folders and four PNGs: two in set 1 and two in
        // set 4.
        pack = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                for (name in listOf("masks/") + (1..7).map { "masks/$it/" }) {
                    zip.putNextEntry(ZipEntry(name))
                    zip.closeEntry()
                }
                // masks/4/94.png is one of the paths the grid hides
                for (name in listOf("masks/1/a.png", "masks/1/b.png", "masks/4/94.png", "masks/4/c.png")) {
                    zip.putNextEntry(ZipEntry(name))
                    zip.write(image)
                    zip.closeEntry()
                }
            }
        }.toByteArray()
        open()
        waitFor("the mask grid") { !spinning && grid.adapter!!.itemCount > 0 }

        val masks = File(app.filesDir, "assets/masks")
        // Unpacking keeps the folder layout under assets/masks.
        assertEquals(setOf("a.png", "b.png"), masks.resolve("1").list()!!.toSet())
        // The downloaded archive is removed once it is unpacked.
        assertFalse(File(app.filesDir, "assets/masks.zip").exists())
        // One entry per set folder, the empty ones included: 7.
        assertEquals(7, view<RecyclerView>(R.id.secondary_list).adapter!!.itemCount)
        val adapter = grid.adapter!!
        // Four images minus the hidden 94.png leave 3 items whose view type is not 0.
        assertEquals(3, (0 until adapter.itemCount).count { adapter.getItemViewType(it) != 0 })

        waitFor("the mask cells") { grid.findViewHolderForAdapterPosition(0) != null }
        tap(0)
        // The bitmap arrives asynchronously, so the test waits for it; its size matches png().
        waitFor("the bitmap") { bitmaps.isNotEmpty() }
        assertEquals(30, bitmaps[0].width)
        assertEquals(20, bitmaps[0].height)
    }

    @Test
    fun aFailedDownloadLeavesNoPackAndTheSheetKeepsWaiting() {
        open()
        // pack is null, so the request gets a 404; the wait ends once a request has been made and
        // no file is left under assets.
        waitFor("the failed download") { requests > 0 && assetFiles.isEmpty() }
        // A further pause and idle confirm that nothing arrives late.
        Thread.sleep(200)
        idle()
        assertTrue(assetFiles.isEmpty())
        assertFalse(File(app.filesDir, "assets/masks").exists())
        assertTrue(spinning)
        assertEquals(0, grid.adapter!!.itemCount)
    }
}
