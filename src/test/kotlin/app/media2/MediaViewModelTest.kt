/*
 * Robolectric tests drive MediaViewModel against rows seeded into FakeMediaProvider, covering
 * album grouping and ordering, selection numbering and the conversion done before sending. setUp
 * installs the fake provider, grants the media read permissions and clears MediaRepository, so
 * each test starts from an empty store. Each test builds a view model through load and then reads
 * its LiveData through await. await repeatedly idles the main looper and sleeps until a predicate
 * accepts the value, which gives posted and background work time to deliver.
 */
package app.media2

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import app.core.AppUtils
import app.media.PhotoEntry
import app.media.UiPhotoEntry
import java.io.File
import media.FakeMediaProvider
import media.MediaRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MediaViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Rows under this folder form the Camera bucket, which the album test expects to be listed
     * first.
     */
    private val camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + "/Camera"

    @Before
    fun setUp() {
        FakeMediaProvider.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        MediaRepository.clear()
        // Registers the gif extension so that extension-based MIME lookups for .gif files resolve
        // to image/gif.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif")
    }

    /**
     * observeForever keeps the LiveData active so that it computes values without a lifecycle
     * owner. The loop runs at most 3000 rounds of 10 ms each, about 30 seconds, before failing.
     * The value is read once for the predicate and again for the return.
     */
    private fun <T> await(live: LiveData<T>, done: (T?) -> Boolean): T {
        live.observeForever { }
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(live.value)) return live.value!!
            Thread.sleep(10)
        }
        // Assert.fail is a void Java method, so Kotlin cannot tell that it never returns. The
        // throw that follows gives the function the ending its T return type requires.
        fail("no value")
        throw AssertionError()
    }

    /**
     * The fourth argument decides recency: images sort to b.png (300), c.gif (200), a.jpg (100),
     * and videos to v.mp4 (400), w.mp4 (50).
     */
    private fun addRows() {
        FakeMediaProvider.add("$camera/a.jpg", 1, "Camera", 100, "image/jpeg")
        FakeMediaProvider.add("/sdcard/Download/b.png", 2, "Download", 300, "image/png")
        FakeMediaProvider.add("$camera/c.gif", 1, "Camera", 200, "image/gif")
        FakeMediaProvider.add("$camera/v.mp4", 1, "Camera", 400, "video/mp4")
        FakeMediaProvider.add("/sdcard/Download/w.mp4", 2, "Download", 50, "video/mp4")
    }

    /**
     * The filter is set before loadMedia so that the query already uses it.
     */
    private fun load(filter: String): MediaViewModel = MediaViewModel(app).apply {
        setFilter(filter)
        loadMedia(app)
    }

    @Test
    fun albumsLoadCameraFirstNewestFirst() {
        // With no rows the albums arrive as an empty list, not null, which is why the predicate
        // only waits for non-null.
        assertTrue(await(load("image").mediaLiveData) { it != null }.isEmpty())

        addRows()
        val images = load("image")
        val albums = await(images.mediaLiveData) { !it.isNullOrEmpty() }
        // Camera comes first, then the two aggregate albums, then the other buckets.
        assertEquals(listOf("Camera", "All media", "All photos", "Download"), albums.map { it.bucketName })
        val newestFirst = listOf("/sdcard/Download/b.png", "$camera/c.gif", "$camera/a.jpg")
        assertEquals(newestFirst, albums[1].medias.map { it.path })
        assertEquals(listOf("$camera/c.gif", "$camera/a.jpg"), albums[0].medias.map { it.path })
        val grid = await(images.mediaEntriesLive) { !it.isNullOrEmpty() }
        // The grid starts with the CAMERA tile, followed by the all-images order. The map turns
        // entries into paths and leaves the tile as it is so the lists compare.
        assertEquals(listOf(MediaRepository.Tile.CAMERA) + newestFirst, grid.map { (it as? UiPhotoEntry)?.path ?: it })

        val videos = await(load("video").mediaLiveData) { !it.isNullOrEmpty() }
        // With the video filter, "All videos" takes the place of "All photos".
        assertEquals(listOf("Camera", "All media", "All videos", "Download"), videos.map { it.bucketName })
        assertEquals(listOf("$camera/v.mp4", "/sdcard/Download/w.mp4"), videos[1].medias.map { it.path })
    }

    @Test
    fun selectionKeepsOrderAndPositions() {
        addRows()
        val vm = load("image")
        // Grid order is b.png, c.gif, a.jpg, so ids[0] is b.png and ids[2] is a.jpg.
        val ids = await(vm.mediaEntriesLive) { !it.isNullOrEmpty() }.filterIsInstance<UiPhotoEntry>().map { it.mediaId }
        // The predicate always passes, so this runs one looper pass and returns the current grid.
        fun positions() = await(vm.mediaEntriesLive) { true }.filterIsInstance<UiPhotoEntry>().map { it.selectedIndex }

        vm.toggleMedia(vm.getMediaAt(ids[2])!!)
        vm.toggleMedia(vm.getMediaAt(ids[0])!!)
        // selectedIndex is the 1-based selection order, with 0 for unselected entries. a.jpg was
        // picked first (1), b.png second (2), and c.gif was not picked (0).
        assertEquals(listOf(2, 0, 1), positions())
        assertEquals(listOf(ids[2], ids[0]), vm.getAllMedia().map { it.mediaId })
        assertEquals(2, await(vm.selectedCountLive) { it == 2 })

        vm.toggleMedia(vm.getMediaAt(ids[2])!!)
        // Deselecting a.jpg renumbers b.png from 2 down to 1.
        assertEquals(listOf(1, 0, 0), positions())
        assertEquals(listOf(ids[0]), vm.getAllMedia().map { it.mediaId })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sendConvertsHeicAndKeepsImageTypes() {
        val heic = File(app.cacheDir, "photo.heic")
        // The .heic file actually holds PNG bytes, so converting it depends on decoding the
        // content rather than on the extension.
        heic.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, it) }
        val saveDirectory = AppUtils.getSaveDirectory(app) // on the main thread first, as in the app
        val vm = MediaViewModel(app)
        listOf(heic.path, "/sdcard/b.png", "/sdcard/c.webp", "/sdcard/d.GIF").forEachIndexed { i, path ->
            vm.toggleMedia(PhotoEntry(1, i + 1, 0, path, false, false, 0, 0, null, null, 4, 4, 1))
        }

        vm.loadAndConvertMedia()
        await(vm.status) { it == "finish" }
        val items = vm.getMediaItems()
        // After the converted file, only the png and the upper-case GIF paths are expected. The
        // webp entry does not appear.
        assertEquals(listOf("/sdcard/b.png", "/sdcard/d.GIF"), items.drop(1))
        val converted = File(items[0])
        assertEquals(saveDirectory, converted.parentFile)
        assertTrue(converted.path.endsWith(".jpg") && converted.exists())
        // inJustDecodeBounds reads only the header, which is enough to confirm a real JPEG that
        // keeps the 4-pixel width.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        converted.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        assertEquals("image/jpeg", options.outMimeType)
        assertEquals(4, options.outWidth)
    }
}
