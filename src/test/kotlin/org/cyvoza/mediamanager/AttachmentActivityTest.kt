/*
 * Runs AttachmentActivity end to end under Robolectric, with the intent extras a caller would
 * pass. It works over four media rows added in setUp: three photos in two albums and one video.
 * start() builds and tracks one activity per run, grid() reads the picker's adapter as media ids
 * and tiles, and until() idles the main looper between short sleeps while background loading
 * finishes. The tests drive the picker through clicks, permission results and camera results. They
 * then read the JSON file list from the finished activity's result.
 */
package org.cyvoza.mediamanager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaFormat
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Filterable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.core.AppUtils
import app.core.ThemeColors
import app.core.DirectoryCache
import app.dialog.MediaPickerFragment
import app.media.UiPhotoEntry
import app.media2.MediaAdapter
import app.theme.ThemeMode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.File
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import media.FakeMediaProvider
import media.MediaRepository
import media.MediaRepository.Tile
import org.cyvoza.mediamanager.component.SquarelyTextView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.util.DataSource

/** The picker end to end: AttachmentActivity started as Microblog.openMediaPicker starts it. */
@RunWith(RobolectricTestRunner::class)
class AttachmentActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The camera folder under the public DCIM directory, shared by the setUp rows and the photos
     * the tests write.
     */
    private val camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + "/Camera"
    private lateinit var controller: ActivityController<AttachmentActivity>
    /**
     * Every activity built by start(), destroyed in tearDown unless a test already destroyed it
     * and removed it.
     */
    private val started = mutableListOf<ActivityController<AttachmentActivity>>()
    private val activity get() = controller.get()
    /**
     * The picker fragment the activity adds under this tag; view() searches its view.
     */
    private val picker get() = activity.supportFragmentManager.findFragmentByTag("MediaPickerFragment") as MediaPickerFragment
    private fun <T : View> view(id: Int): T = picker.requireView().findViewById(id)
    private val recycler get() = view<RecyclerView>(R.id.main_recycler)
    /**
     * Photo entries become their media ids and other items, such as the camera or permission
     * tiles, stay as they are, so expected lists mix Tile values and ids.
     */
    private fun grid() = (recycler.adapter as MediaAdapter).currentList.map { (it as? UiPhotoEntry)?.mediaId ?: it }
    /**
     * Row ids of the four media added in setUp.
     */
    private var a = 0; private var b = 0; private var c = 0; private var v = 0

    @Before
    fun setUp() {
        AppUtils.post { } // AppUtils' handler on the main thread
        FakeMediaProvider.install()
        MediaRepository.clear()
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        // Dates 100, 300 and 200 order the photos newest first as b, c, a; the video, dated 400,
        // only shows when videos are asked for.
        a = FakeMediaProvider.add("$camera/a.jpg", 1, "Camera", 100, "image/jpeg")
        b = FakeMediaProvider.add("/sdcard/Download/b.jpg", 2, "Download", 300, "image/jpeg")
        c = FakeMediaProvider.add("$camera/c.jpg", 1, "Camera", 200, "image/jpeg")
        v = FakeMediaProvider.add("$camera/v.mp4", 1, "Camera", 400, "video/mp4")
    }

    /** Static state outlives a test: the capture's LiveData keeps observers, DirectoryCache this test's folders. */
    @After
    fun tearDown() {
        // Takes each activity through pause, stop and destroy.
        started.forEach { it.pause().stop().destroy() }
        // Sets the private static field named instance to null.
        DirectoryCache::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    /**
     * Up to 3000 rounds of 10 ms, about 30 seconds, then fails with the condition's name.
     */
    private fun until(what: String, done: () -> Boolean) {
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail(what)
    }

    private fun start(vararg extras: Pair<String, Any?>, bare: Boolean = false) {
        val intent = Intent(app, AttachmentActivity::class.java)
        // The defaults a caller passes; pairs given in extras replace the same keys, since map +
        // keeps the right-hand value.
        val values = mapOf("mode" to "pick", "maxCount" to 1, "aspectRatioWidth" to 0, "aspectRatioHeight" to 0,
            "cropperShape" to "rectangle", "theme" to "light", "primaryColor" to null, "mediaType" to "image",
            "pathToEdit" to null, "language" to null) + extras
        // Int values go in as int extras and all others, null included, as string extras; bare
        // adds none, so the activity sees no extras at all.
        if (!bare) values.forEach { (k, x) -> if (x is Int) intent.putExtra(k, x) else intent.putExtra(k, x as String?) }
        // setup() takes the activity to resumed; controller always points at the newest one.
        controller = Robolectric.buildActivity(AttachmentActivity::class.java, intent).setup().also { started += it }
    }

    /**
     * The cell must be bound, or !! throws.
     */
    private fun holder(position: Int) = recycler.findViewHolderForAdapterPosition(position)!!

    /**
     * Finds the cell by the row's index in grid(), so that row must be on screen.
     */
    private fun checkBox(id: Int) = (holder(grid().indexOf(id)) as MediaAdapter.MediaViewHolder).binding.checkBox

    /** The user grants what the activity asks for; returns what that was. */
    private fun grantAsked(): List<String> {
        // The permission request shows up as the next activity started for a result; its names
        // extra lists what was asked for.
        val ask = shadowOf(activity).nextStartedActivityForResult.intent
        val names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        shadowOf(app).grantPermissions(*names)
        // An all-zero results array reports every name as granted, since PERMISSION_GRANTED is 0.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size)))
        return names.toList()
    }

    private fun finishedWith(code: Int): Intent? {
        // Waits for finish, checks the result code and returns the result intent, which is null
        // when none was set.
        until("finish") { activity.isFinishing }
        assertEquals(code, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    @Test
    fun pickShowsNewestFirstInThemeAndAlbumsInTheDropdown() {
        grantStorage()
        // Dark theme with a red primary color, checked on the dropdown's text and on the grid's
        // background.
        start("theme" to "dark", "primaryColor" to "#FF0000")
        // The camera tile first, then the photos newest first: b at 300, c at 200, a at 100.
        until("grid") { grid() == listOf(Tile.CAMERA, b, c, a) }
        assertEquals(Color.RED, view<MaterialAutoCompleteTextView>(R.id.main_auto_complete).currentTextColor)
        assertEquals(ThemeMode.DARK, ThemeColors.getThemeMode())
        assertEquals(ThemeColors.getTextColor(), (recycler.background as ColorDrawable).color)

        val dropdown = view<MaterialAutoCompleteTextView>(R.id.main_auto_complete)
        val albums = dropdown.adapter
        val names = listOf("Camera", "All media", "All photos", "Download")
        // The Camera album first, then the two all-media entries, then Download.
        assertEquals(names, (0 until albums.count).map { albums.getItem(it).toString() })
        // Position 3 is Download, so only b remains after the camera tile.
        dropdown.onItemClickListener.onItemClick(null, null, 3, 3)
        until("album") { grid() == listOf(Tile.CAMERA, b) }
        // the text a choice sets filters nothing out
        var filtered = false
        (albums as Filterable).filter.filter("Download") { filtered = true }
        until("filtered") { filtered }
        assertEquals(names, (0 until albums.count).map { albums.getItem(it).toString() })

        // A second run asking for videos shows only v, whose 5000 ms duration is labelled 0:05.
        start("mediaType" to "video")
        until("videos") { grid() == listOf(Tile.CAMERA, v) }
        assertEquals("0:05", (holder(1) as MediaAdapter.MediaViewHolder).binding.labelText.text.toString())
    }

    @Test
    fun selectionIsNumberedUpToMaxCountAndSendReturnsIt() {
        grantStorage()
        // Two picks allowed among the four grid items: the camera tile and three photos.
        start("maxCount" to 2)
        until("grid") { grid().size == 4 }
        val sheet = BottomSheetBehavior.from(view<View>(R.id.main_constraint_layout))
        // The sheet stays hidden until something is picked.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
        checkBox(c).performClick()
        checkBox(a).performClick()
        // A third pick is refused, and b stays unchecked.
        checkBox(b).performClick() // over maxCount
        // Numbers follow pick order: c is 1, a is 2, and the title shows the count.
        until("numbers") { checkBox(a).numberCustomNumericalCheckBox == 2 }
        assertEquals(1, checkBox(c).numberCustomNumericalCheckBox)
        assertTrue(!checkBox(b).checkedCustomNumericalCheckBox && checkBox(a).checkedCustomNumericalCheckBox)
        assertEquals("2", view<SquarelyTextView>(R.id.main_title).textSquarelyTextView)
        // a small badge, as wide as it is high
        assertEquals(view<View>(R.id.main_title).height, view<View>(R.id.main_title).width)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        // Unchecking c moves a up to 1.
        checkBox(c).performClick()
        until("renumbered") { checkBox(a).numberCustomNumericalCheckBox == 1 }
        checkBox(a).performClick()
        // With nothing picked, the sheet hides again.
        until("hidden") { sheet.state == BottomSheetBehavior.STATE_HIDDEN }
        checkBox(b).performClick()
        checkBox(a).performClick()
        until("two") { view<SquarelyTextView>(R.id.main_title).textSquarelyTextView == "2" }

        // Send: the result lists the picks in order, b then a, with their store URIs and mime
        // types.
        view<View>(R.id.main_squarely).performClick()
        val files = JSONArray(finishedWith(Activity.RESULT_OK)!!.getStringExtra("data"))
        assertEquals(2, files.length())
        listOf(b to "/sdcard/Download/b.jpg", a to "$camera/a.jpg").forEachIndexed { i, (id, path) ->
            val file = files.getJSONObject(i)
            assertEquals(path, file.getString("path"))
            assertEquals("content://media/external/images/media/$id", file.getString("uri"))
            assertEquals("image/jpeg", file.getString("mimeType"))
        }
    }

    @Test
    fun storageCellAsksForAccessAndCameraCellCaptures() {
        // No storage permission has been granted, so there is a single permission tile and the
        // album dropdown stays invisible.
        start()
        until("no permission") { grid() == listOf(Tile.NO_PERMISSION) }
        assertEquals(View.INVISIBLE, view<View>(R.id.main_input_layout).visibility)
        // Tapping the tile asks for storage access; once it is granted the grid loads.
        holder(0).itemView.performClick()
        grantAsked()
        until("media") { grid() == listOf(Tile.CAMERA, b, c, a) }
        assertEquals(View.VISIBLE, view<View>(R.id.main_input_layout).visibility)

        // shared storage as on a device: mounted, the public folders under its root
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        // The first cell is now the camera tile; storage is already granted, so only CAMERA is
        // asked for.
        holder(0).itemView.performClick()
        assertEquals(listOf(Manifest.permission.CAMERA), grantAsked())
        shadowOf(Looper.getMainLooper()).idle()
        // After the grant, the capture intent is started for a result.
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // the camera app writes the photo where it was asked to
        val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // A small JPEG written to the output URI plays the camera app's part.
        app.contentResolver.openOutputStream(output)!!.use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        // A successful capture opens the editor on the new photo.
        until("editor") { picker.childFragmentManager.findFragmentByTag("MediaEditFragment") != null }
        // The last path passed to the media scanner is the photo just written, and it is not
        // empty.
        val path = ShadowMediaScannerConnection.getSavedPaths().last()
        assertTrue(File(path).length() > 0)
        // the media store indexes the scanned file; the grid shows it once the editor is closed
        val shot = FakeMediaProvider.add(path, 1, "Camera", 500, "image/jpeg")
        // Closing the editor returns to the grid, which then includes the new row.
        picker.childFragmentManager.popBackStack()
        until("shot in grid") { grid() == listOf(Tile.CAMERA, shot, b, c, a) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tappingAPhotoOpensThePhotoScreenAndItsCropIsInTheResult() {
        grantStorage()
        // A 60 by 40 JPEG in the camera folder, dated 600 so it is the newest.
        val photo = File(camera, "p.jpg").apply { parentFile!!.mkdirs() }
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val id = FakeMediaProvider.add(photo.path, 1, "Camera", 600, "image/jpeg")
        start("aspectRatioWidth" to 1, "aspectRatioHeight" to 1)
        until("grid") { grid() == listOf(Tile.CAMERA, id, b, c, a) }
        holder(1).itemView.performClick()
        // with a ratio the photo screen opens the cropper at once
        fun screen(tag: String) = picker.childFragmentManager.findFragmentByTag(tag)?.takeIf { it.isResumed }?.view
        until("cropper") { screen("PhotoCropFragment")?.findViewById<View>(R.id.panel_poster)?.visibility == View.VISIBLE }
        assertEquals("Crop", screen("PhotoCropFragment")!!.findViewById<android.widget.TextView>(R.id.panel_title).text.toString())
        screen("PhotoCropFragment")!!.findViewById<View>(R.id.panel_poster).performClick()
        // The crop has been applied once the entry's path has moved off the original file.
        until("photo screen") { screen("MediaEditFragment") != null && MediaRepository.findMedia(id)!!.path != photo.path }
        // button_five sends the result.
        screen("MediaEditFragment")!!.findViewById<View>(R.id.button_five).performClick()
        val files = JSONArray(finishedWith(Activity.RESULT_OK)!!.getStringExtra("data"))
        val cropped = BitmapFactory.decodeFile(files.getJSONObject(0).getString("path"))
        assertEquals(1, files.length())
        // A 1:1 crop over the full 40 px height of the 60 by 40 photo gives 40 by 40.
        assertEquals(40 to 40, cropped.width to cropped.height)
    }

    @Test
    fun tappingAVideoOpensTheEditorAndItsEditIsInTheResult() {
        grantStorage()
        // 64 zero bytes; the shadows below answer for its metadata and tracks.
        val clip = File(camera, "clip.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }
        val id = FakeMediaProvider.add(clip.path, 1, "Camera", 600, "video/mp4")
        // Metadata values the retriever shadow returns for this path.
        mapOf(9 to "5000", 18 to "384", 19 to "216").forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(clip.path, key, value) }
        val source = DataSource.toDataSource(clip.path)
        // A 384 by 216 video track and a mono 44100 Hz audio track, so the edit has sound to drop.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 384, 216), ByteArray(64) { 1 })
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), ByteArray(32) { 2 })
        // Up to three picks, videos only; the clip dated 600 comes before v at 400.
        start("mediaType" to "video", "maxCount" to 3)
        until("grid") { grid() == listOf(Tile.CAMERA, id, v) }
        holder(1).itemView.performClick()
        // Idling lets the tap open the video editor.
        shadowOf(Looper.getMainLooper()).idle()
        val editor = picker.childFragmentManager.findFragmentByTag("VideoEditorFragment")!!
        // muted, the clip is saved without its sound and sent
        editor.requireView().findViewById<View>(res.ViewIds.buttonThree).performClick()
        editor.requireView().findViewById<View>(res.ViewIds.buttonFive).performClick()
        val files = JSONArray(finishedWith(Activity.RESULT_OK)!!.getStringExtra("data"))
        // The saved file lands in the EditedVideo folder under the public Movies directory.
        val saved = File(files.getJSONObject(0).getString("path"))
        assertEquals(1, files.length())
        assertEquals(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Media Picker/EditedVideo"), saved.parentFile)
    }

    @Test
    fun closeBackAndBadExtrasFinish() {
        grantStorage()
        start()
        // The close icon finishes with RESULT_OK and no result intent.
        view<View>(R.id.main_image).performClick()
        assertNull(finishedWith(Activity.RESULT_OK))

        start()
        // Back does the same.
        activity.onBackPressedDispatcher.onBackPressed()
        assertNull(finishedWith(Activity.RESULT_OK))

        // an edit-mode run left with back; the next run returns only its own file
        start("mode" to "edit", "pathToEdit" to "$camera/c.jpg")
        // The edit host is added under the tag MediaEditFragment2.
        until("first edit host") { activity.supportFragmentManager.findFragmentByTag("MediaEditFragment2") != null }
        activity.onBackPressedDispatcher.onBackPressed()
        until("finish") { activity.isFinishing }
        // Destroyed here and untracked, so tearDown does not destroy it a second time.
        controller.pause().stop().destroy().also { started -= it }

        start("mode" to "edit", "pathToEdit" to "$camera/a.jpg")
        until("edit host") { activity.supportFragmentManager.findFragmentByTag("MediaEditFragment2") != null }
        // the activity is re-created (as after its process was ended): each screen comes back once
        controller.recreate()
        until("restored edit host") { activity.supportFragmentManager.findFragmentByTag("MediaEditFragment2")?.isResumed == true }
        // One entry in the activity's back stack and one in the host's, so the restored screens
        // are not added twice.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        val host = activity.supportFragmentManager.findFragmentByTag("MediaEditFragment2")!!
        assertEquals(1, host.childFragmentManager.backStackEntryCount)
        // The host's only child screen sends the result.
        host.childFragmentManager.fragments.single().requireView().findViewById<View>(R.id.button_five).performClick()
        val edited = JSONArray(finishedWith(Activity.RESULT_OK)!!.getStringExtra("data"))
        // Only the second run's file is returned; c.jpg from the run left with back is not in it.
        assertEquals(listOf("$camera/a.jpg"), (0 until edited.length()).map { edited.getJSONObject(it).getString("path") })

        // No extras at all, and the crop mode, both finish with RESULT_CANCELED.
        start(bare = true)
        finishedWith(Activity.RESULT_CANCELED)
        start("mode" to "crop")
        finishedWith(Activity.RESULT_CANCELED)
    }

    @Test
    fun turningTheScreenRelaysTheGrid() {
        grantStorage()
        start()
        until("grid") { grid().size == 4 }
        // Three columns in portrait, four after turning to landscape.
        assertEquals(3, (recycler.layoutManager as GridLayoutManager).spanCount)
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertEquals(4, (recycler.layoutManager as GridLayoutManager).spanCount)
        // Still one decoration, so relaying out the grid did not add a second.
        assertEquals(1, recycler.itemDecorationCount)
    }
}
