/*
 * Robolectric tests cover the Microblog plugin on MainActivity's bridge: debugging and installer
 * queries, the signing-certificate check, opening links in a custom tab, the media picker round
 * trip and the removal of edited temp files. setUp prepares AppUtils' handler and starts the host
 * before each test. tearDown clears DirectoryCache's singleton so the next test builds a new one.
 * The picker tests start the plugin's request with post and capture the activity it starts. They
 * then deliver a result back to the host, as the system would, before awaiting the callback.
 */
package com.dallelio.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.core.AppUtils
import app.core.DirectoryCache
import app.dialog.MediaPickerFragment
import app.media.UiPhotoEntry
import app.media2.MediaAdapter
import java.io.File
import java.security.MessageDigest
import media.FakeMediaProvider
import media.MediaRepository
import org.cyvoza.mediamanager.AttachmentActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow

/** The Microblog plugin as the web page calls it through MainActivity's bridge. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BridgeHost.Worker::class, BridgeHost.Page::class])
class MicroblogTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: BridgeHost<MainActivity>

    @Before
    fun setUp() {
        AppUtils.post { } // AppUtils' handler on the main thread
        host = BridgeHost.start(MainActivity::class.java, Intent(Intent.ACTION_MAIN))
    }

    @After
    fun tearDown() {
        // The static instance field is set to null through reflection, so the next getInstance
        // builds a fresh cache for the next test's application.
        DirectoryCache::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Asserts success and returns the data object, or an empty one when the answer has none.
     */
    private fun data(answer: JSONObject) = answer.also { assertTrue(it.toString(), it.getBoolean("success")) }.optJSONObject("data") ?: JSONObject()
    /**
     * Asserts failure and returns the error message.
     */
    private fun error(answer: JSONObject) = answer.also { assertFalse(it.getBoolean("success")) }.getJSONObject("error").getString("message")

    @Test
    fun debuggingInstallerAndCheck() {
        assertFalse(data(host.call("Microblog", "isDebugging", "{}")).getBoolean("value"))
        assertFalse(data(host.call("Microblog", "getInstallerPackageName", "{}")).has("packageName"))
        @Suppress("DEPRECATION") app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        assertEquals("com.android.vending", data(host.call("Microblog", "getInstallerPackageName", "{}")).getString("packageName"))

        fun check(options: String) = data(host.call("Microblog", "check", options)).getString("value")
        assertEquals("unknown", check("{\"value\":\"00\"}")) // no certificate
        // A package info with this certificate is installed, so the check has a signature to
        // compare against.
        val certificate = byteArrayOf(1, 2, 3, 4)
        val signing = Shadow.newInstanceOf(SigningInfo::class.java)
        shadowOf(signing).setSignatures(arrayOf(Signature(certificate)))
        shadowOf(app.packageManager).installPackage(app.packageManager.getPackageInfo(app.packageName, 0).apply { signingInfo = signing })
        // The expected value is the SHA-256 of the certificate bytes, written as two lower-case
        // hex digits per byte.
        val digest = MessageDigest.getInstance("SHA-256").digest(certificate).joinToString("") { "%02x".format(it) }
        assertEquals("valid", check("{\"value\":\"$digest\"}"))
        // Prefixing 00 makes the value differ from the digest, which gives invalid. With no value
        // at all, the answer is unknown.
        assertEquals("invalid", check("{\"value\":\"00$digest\"}"))
        assertEquals("unknown", check("{}"))
    }

    @Test
    fun openLinkOpensCustomTab() {
        // toolbarColor is given as #RRGGBBAA. As traced by the assertion below, #11223344 becomes
        // the ARGB int 0x44112233, with the trailing alpha moved to the front.
        data(host.call("Microblog", "openLink", "{\"url\":\"https://example.org/a\",\"colorScheme\":\"dark\",\"toolbarColor\":\"#11223344\"}"))
        val tab = shadowOf(host.activity).nextStartedActivity
        assertEquals(Uri.parse("https://example.org/a"), tab.data)
        assertEquals(CustomTabsIntent.COLOR_SCHEME_DARK, tab.getIntExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", -1))
        assertEquals(0x44112233, tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0))
        assertEquals("url is required", error(host.call("Microblog", "openLink", "{}")))
    }

    /**
     * Same polling as await but with no value: at most 3000 rounds of looper idling and 10 ms
     * sleeps, then an AssertionError that names what was awaited.
     */
    private fun until(what: String, done: () -> Boolean) {
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError(what)
    }

    /** openMediaPicker: returns its callback id and the AttachmentActivity intent it started. */
    private fun openPicker(options: String): Pair<String, Intent> {
        val id = host.post("Microblog", "openMediaPicker", options)
        var started: Intent? = null
        // The picker is started for a result, so the loop polls the activity's next
        // started-for-result intent until it appears.
        until("picker started") { shadowOf(host.activity).nextStartedActivityForResult?.intent?.also { started = it } != null }
        return id to started!!
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mediaPickerResolvesPickedFilesOrNoneOrRejects() {
        FakeMediaProvider.install()
        MediaRepository.clear()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }
        // Two real PNG files of 30x20 and 16x8 are written and listed. ids holds the media ids
        // that the provider returns, in file order.
        val ids = listOf(30 to 20, 16 to 8).mapIndexed { i, (w, h) ->
            val photo = File(camera, "p$i.png")
            photo.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The row claims image/jpeg, yet the result below expects image/png, so the reported
            // type does not follow this column.
            FakeMediaProvider.add(photo.path, 1, "Camera", 100L + i, "image/jpeg")
        }

        // Each option value here is invalid or unsupported. The assertion below shows how each is
        // normalized.
        val (id, intent) = openPicker("{\"mode\":\"crop\",\"maxCount\":-3,\"theme\":\"blue\",\"primaryColor\":\"8056E0\",\"mediaType\":\"gif\",\"cropperShape\":\"star\"}")
        assertEquals(AttachmentActivity::class.java.name, intent.component!!.className)
        // As traced here: crop becomes pick, -3 becomes 1, blue becomes light, 8056E0 becomes
        // #FF8056E0, gif becomes image and star becomes rectangle, and the aspect width defaults
        // to 0.
        assertEquals(listOf("pick", 1, "light", "#FF8056E0", "image", "rectangle", 0),
            listOf("mode", "maxCount", "theme", "primaryColor", "mediaType", "cropperShape", "aspectRatioWidth").map { intent.extras!!.get(it) })

        // the user picks both photos (maxCount 2) and sends
        intent.putExtra("maxCount", 2)
        // The picker activity is built from the captured intent, which now allows two items.
        val picker = Robolectric.buildActivity(AttachmentActivity::class.java, intent).setup()
        val fragment = picker.get().supportFragmentManager.findFragmentByTag("MediaPickerFragment") as MediaPickerFragment
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.main_recycler)
        // Finds the adapter position of the entry with this media id and returns its cell's
        // checkbox.
        fun cell(mediaId: Int) = (grid.findViewHolderForAdapterPosition((grid.adapter as MediaAdapter).currentList
            .indexOfFirst { (it as? UiPhotoEntry)?.mediaId == mediaId }) as MediaAdapter.MediaViewHolder).binding.checkBox
        // Waits until the adapter lists three items, which include both photos, before the cells
        // can be clicked.
        until("grid") { (grid.adapter as MediaAdapter).currentList.size == 3 }
        ids.forEach { cell(it).performClick() }
        fragment.requireView().findViewById<View>(R.id.main_squarely).performClick()
        // A finishing picker has set its result, which is then forwarded to the host.
        until("picked") { picker.get().isFinishing }
        shadowOf(host.activity).receiveResult(intent, shadowOf(picker.get()).resultCode, shadowOf(picker.get()).resultIntent)
        val files = data(host.await(id, 0)).getJSONArray("files")
        assertEquals(2, files.length())
        // Files come back in the order they were picked. Each file's uri is built from its media
        // id, and its size matches the bitmap written for it.
        listOf(30 to 20, 16 to 8).forEachIndexed { i, (w, h) ->
            val file = files.getJSONObject(i)
            assertEquals("content://media/external/images/media/${ids[i]}", file.getString("uri"))
            assertEquals(File(camera, "p$i.png").path, file.getString("path"))
            assertEquals(listOf("image/png", w, h), listOf(file.getString("mimeType"), file.getInt("width"), file.getInt("height")))
        }

        val (closed, closeIntent) = openPicker("{}")
        // RESULT_OK with no data resolves successfully with an empty list.
        shadowOf(host.activity).receiveResult(closeIntent, Activity.RESULT_OK, null)
        assertEquals(0, data(host.await(closed, 0)).getJSONArray("files").length())
        val (cancelled, cancelIntent) = openPicker("{}")
        // Cancelling rejects the call with the message "Error".
        shadowOf(host.activity).receiveResult(cancelIntent, Activity.RESULT_CANCELED, null)
        assertEquals("Error", error(host.await(cancelled, 0)))
    }

    @Test
    fun removeTempFilesDeletesEditedFiles() {
        FakeMediaProvider.install()
        val photos = DirectoryCache.getInstance(app).getDirectory(4)
        val videos = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Media Picker/EditedVideo").apply { mkdirs() }
        val (one, two, clip) = listOf(File(photos, "1.jpg"), File(photos, "2.jpg"), File(videos, "3.mp4")).onEach { it.writeText("x") }
        // With a path, only that file is deleted.
        data(host.call("Microblog", "removeMediPickerTempFiles", JSONObject().put("path", one.path).toString()))
        assertEquals(listOf(false, true, true), listOf(one, two, clip).map { it.exists() })
        // Without a path, the edited files in both the photo and the video directories are
        // deleted.
        data(host.call("Microblog", "removeMediPickerTempFiles", "{}"))
        assertEquals(listOf(false, false), listOf(two, clip).map { it.exists() })
    }
}
