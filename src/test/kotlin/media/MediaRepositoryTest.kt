/*
 * Checks MediaRepository against rows added through FakeMediaProvider. The tests cover importing a
 * path into an entry, building the JSON result of the selected files, and deleting edited temp
 * files. Each test installs the provider afresh and clears the repository's static state. It then
 * registers extension-to-mime mappings so that lookups by file extension resolve.
 */
package media

import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Installed before clear() and before any row is added, since add() inserts through the
        // resolver.
        FakeMediaProvider.install()
        MediaRepository.clear()
        // Mappings for jpg, png and gif, the extensions these tests' paths use.
        val mimes = shadowOf(MimeTypeMap.getSingleton())
        mimes.addExtensionMimeTypeMapping("jpg", "image/jpeg")
        mimes.addExtensionMimeTypeMapping("png", "image/png")
        mimes.addExtensionMimeTypeMapping("gif", "image/gif")
    }

    @Test
    fun importedFileBecomesEntryWithIdAndAlbum() {
        val videoId = FakeMediaProvider.add("/sdcard/DCIM/Camera/v.mp4", 7, "Camera", 100, "video/mp4")
        val gifId = FakeMediaProvider.add("/sdcard/Download/g.gif", 9, "Download", 200, "image/gif")

        // importFile returns the store id of the row with that path.
        assertEquals(videoId, MediaRepository.importFile("/sdcard/DCIM/Camera/v.mp4", true, context))
        val video = MediaRepository.findMedia(videoId)!!
        assertEquals(7, video.bucketId)
        assertTrue(video.isVideo)
        // The row's 5000 ms duration reads back as 5.
        assertEquals(5, video.duration)
        assertEquals(gifId, MediaRepository.importFile("/sdcard/Download/g.gif", false, context))
        assertTrue(MediaRepository.findMedia(gifId)!!.isGif)
        // A path with no row gives -1.
        assertEquals(-1, MediaRepository.importFile("/sdcard/none.jpg", false, context))
    }

    @Test
    fun resultListsSelectedFilesAndEditedPath() {
        val first = FakeMediaProvider.add("/sdcard/DCIM/a.jpg", 1, "DCIM", 100, "image/jpeg")
        val second = FakeMediaProvider.add("/sdcard/DCIM/b.png", 1, "DCIM", 200, "image/png")
        // Imported and selected in the order second, then first.
        for (id in listOf(second, first)) {
            MediaRepository.importFile(if (id == first) "/sdcard/DCIM/a.jpg" else "/sdcard/DCIM/b.png", false, context)
            MediaRepository.toggleSelection(MediaRepository.findMedia(id)!!)
        }
        // Rebuilt on each call, so it reflects the updateMedia call below.
        fun result() = JSONArray(MediaRepository.buildPathString(MediaRepository.getAllMedia().map { it.path }, false, context))

        val json = result()
        assertEquals(2, json.length())
        // Entries follow the selection order above, not the dates: second comes first.
        assertEquals("/sdcard/DCIM/b.png", json.getJSONObject(0).getString("path"))
        // A path that is in the store gets a content URI built from its row id.
        assertEquals("content://media/external/images/media/$second", json.getJSONObject(0).getString("uri"))
        assertEquals("image/png", json.getJSONObject(0).getString("mimeType"))
        assertEquals("content://media/external/images/media/$first", json.getJSONObject(1).getString("uri"))
        assertEquals("image/jpeg", json.getJSONObject(1).getString("mimeType"))

        val edited = File(context.cacheDir, "edited.jpg").path
        // Pointing the entry at a file outside the store turns its uri into a file URI of the new
        // path.
        MediaRepository.updateMedia(first, edited, null)
        val after = result().getJSONObject(1)
        assertEquals(edited, after.getString("path"))
        assertEquals("file://$edited", after.getString("uri"))
    }

    @Test
    fun tempFilesAreDeletedWithTheirRows() {
        // Edited files live in Pictures/<app name>/EditedPhoto and Movies/<app name>/EditedVideo.
        val folder = context.getString(app.R.string.app_name)
        val photos = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "$folder/EditedPhoto")
        val videos = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "$folder/EditedVideo")
        photos.mkdirs(); videos.mkdirs()
        // Three edited files, of which only a has a media row.
        val (a, b, v) = listOf(File(photos, "a.jpg"), File(photos, "b.jpg"), File(videos, "v.mp4")).onEach { it.writeText("x") }
        val other = File(context.cacheDir, "keep.jpg").apply { writeText("x") }
        FakeMediaProvider.add(a.path, 1, folder, 100, "image/jpeg")

        // Only paths inside the edited folders are removed: a goes together with its row, and the
        // cache file stays.
        MediaRepository.removeTempFiles(context, a.path)
        MediaRepository.removeTempFiles(context, other.path)
        assertFalse(a.exists())
        assertTrue(b.exists() && v.exists() && other.exists())
        // No image rows remain, so a's row was deleted along with the file.
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!
            .use { assertEquals(0, it.count) }

        // Empties both edited folders but leaves files elsewhere alone.
        MediaRepository.clearTempFiles(context)
        assertFalse(b.exists() || v.exists())
        assertTrue(other.exists())
    }
}
