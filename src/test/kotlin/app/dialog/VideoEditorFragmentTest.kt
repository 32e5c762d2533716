/*
 * Tests the video editor and its quality chooser. Setup encodes a real MP4 with jcodec, registers
 * it with the fake provider and the repository, and feeds the shadowed metadata retriever and
 * extractor. Each editor is opened inside a Host fragment's container, and open() waits for the
 * ExoPlayer found in the editor's "VideoFragment" child to reach STATE_READY. Touches on the
 * timeline, checkbox, mute and confirm controls are checked against the player's media item, the
 * label text, the repository and the keys posted to the activity's fragment manager. Results are
 * recorded in order, so tests can assert how many were sent.
 */
package app.dialog

import android.content.Context
import android.graphics.Canvas
import android.media.AudioManager
import android.media.MediaFormat
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.R
import app.core.AppUtils
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import media.FakeMediaProvider
import media.MediaRepository
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox
import org.cyvoza.mediamanager.component.ProgressCircular
import org.cyvoza.mediamanager.component.Squarely
import org.jcodec.api.FrameGrab
import org.jcodec.api.SequenceEncoder
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.common.model.Rational
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import res.ViewIds
import java.io.File
import java.time.Duration

/**
 * The video editor and its quality chooser over a 5 s, 384x216 MP4 with a MediaStore row, hosted
 * like the picker hosts them (in a parent fragment's container). Under Robolectric the player
 * prepares the file but has no codecs; the trim runs on the shadowed extractor and muxer, which
 * copy the samples given here.
 */
@RunWith(RobolectricTestRunner::class)
class VideoEditorFragmentTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var activity: AppCompatActivity
    private lateinit var host: Host
    private lateinit var video: File
    private var id = 0
    /**
     * Only the keys are kept, in arrival order, so a duplicate result shows up as a second entry.
     */
    private val results = mutableListOf<String>()

    /**
     * Stands in for the parent that shows the editor: a bare FrameLayout with the container id
     * that open() targets.
     */
    class Host : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(requireContext()).apply { id = ViewIds.fragmentContainer }
    }

    @Before
    fun setUp() {
        // Runs the same host reset as EditScreenTest, which this class does not extend.
        AppUtils.post {}
        FakeMediaProvider.install()
        MediaRepository.clear()
        video = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/clip.mp4")
        video.parentFile!!.mkdirs()
        // 10 frames at 2 fps make the 5 s clip.
        val encoder = SequenceEncoder.createWithFps(NIOUtils.writableChannel(video), Rational.R(2, 1))
        repeat(10) { f ->
            val picture = Picture.create(384, 216, ColorSpace.RGB)
            val data = picture.getPlaneData(0)
            // Sets every third byte of the first plane to a per-frame value, so the frames differ:
            // -128 for frame 0, rising by 20 to 52 for frame 9.
            for (i in data.indices step 3) data[i] = (f * 20 - 128).toByte()
            encoder.encodeNativeFrame(picture)
        }
        encoder.finish()
        id = FakeMediaProvider.add(video.path, 1, "Camera", 100, "video/mp4")
        MediaRepository.importFile(video.path, true, context)
        // Fixed metadata for the file's path, so the editor reads the clip's values without a
        // decoder.
        mapOf(9 to "5000", 18 to "384", 19 to "216").forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(video.path, key, value) }
        // The video track serves VIDEO as its sample bytes, and the trimmed save is compared
        // against those bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path), MediaFormat.createVideoFormat("video/avc", 384, 216), VIDEO)

        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = controller.get()
        // Only the send and back keys are listened to. The chooser hands its file to the editor
        // instead of posting here.
        for (key in listOf("REQUEST_SEND_KEY", "REQUEST_BACK_KEY")) {
            activity.supportFragmentManager.setFragmentResultListener(key, activity) { k, _ -> results += k }
        }
        host = Host()
        // commitNow makes the host's container exist before open() adds an editor to it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
    }

    /**
     * Advances Robolectric's main-looper clock by ms and runs what falls due. With 0 it runs only
     * what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper (and the fake clock, in steps) while background work goes on. */
    private fun await(what: String, step: Long = 10, condition: () -> Boolean) {
        repeat(3000) {
            idle(step)
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out: $what")
    }

    private fun open(editor: Fragment): Fragment {
        host.childFragmentManager.beginTransaction().add(ViewIds.fragmentContainer, editor).addToBackStack(null).commit()
        // The player exists only after the child VideoFragment's view is created, hence the
        // null-safe poll.
        await("player ready") { playerOf(editor)?.playbackState == Player.STATE_READY }
        return editor
    }

    /**
     * Returns null until the child fragment tagged "VideoFragment" has a PlayerView with a player
     * attached.
     */
    private fun playerOf(screen: Fragment): Player? =
        (screen.childFragmentManager.findFragmentByTag("VideoFragment") as VideoFragment?)
            ?.view?.findViewById<PlayerView>(ViewIds.playerView)?.player

    private fun Player.path() = currentMediaItem!!.localConfiguration!!.uri.path

    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    /**
     * All touches land on the view's vertical middle. The looper is idled once, after the whole
     * sequence.
     */
    private fun touch(view: View, vararg moves: Pair<Int, Float>) {
        for ((action, x) in moves) {
            val event = MotionEvent.obtain(0, 0, action, x, view.height / 2f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    private fun label(editor: Fragment) = editor.find<TextView>(ViewIds.videoTitleText).text.toString()

    /**
     * The label's size part: the file's length scaled by the kept fraction and formatted as
     * Android formats file sizes. 0.4 stands for 2 s of the 5 s clip.
     */
    private fun size(fraction: Double) = Formatter.formatFileSize(context, (video.length() * fraction).toLong())

    @Test
    fun opensByMediaIdAndByPathPausedWithOverlayAndLabelAndBackSendsBackResult() {
        // Both ways of opening must give the same paused, labelled player. Only the path variant
        // reads as edit mode here, and that hides the checkbox.
        for (editor in listOf(VideoEditorFragment.newInstanceByMediaId(id, 2), VideoEditorFragment.newInstanceByPath(video.path, 2, true, true))) {
            open(editor)
            val player = playerOf(editor)!!
            assertEquals(video.path, player.path())
            assertFalse(player.playWhenReady)
            assertEquals(View.VISIBLE, editor.find<View>(ViewIds.buttonFour).visibility)
            assertEquals("384x216,  0:05  ~  ${size(1.0)}", label(editor))
            // the selection box shows with several to pick, but not in edit mode
            val edit = editor.requireArguments().getBoolean("IS_EDIT_MODE")
            assertEquals(if (edit) View.GONE else View.VISIBLE, editor.find<View>(ViewIds.checkBox).visibility)
            editor.find<View>(ViewIds.imageView).performClick()
            idle()
            assertFalse(editor.isAdded)
        }
        // Each editor's back control posts one back result, two in all.
        assertEquals(listOf("REQUEST_BACK_KEY", "REQUEST_BACK_KEY"), results)
    }

    @Test
    fun playPauseFromOverlayAndVideoThenRewindsAndPausesAtTheEnd() {
        val editor = open(VideoEditorFragment.newInstanceByMediaId(id))
        val player = playerOf(editor)!!
        val overlay = editor.find<View>(ViewIds.buttonFour)
        // The overlay starts playback and hides itself. Clicking the player view pauses and shows
        // it again.
        overlay.performClick()
        await("playing") { player.isPlaying }
        assertEquals(View.INVISIBLE, overlay.visibility)
        editor.childFragmentManager.findFragmentByTag("VideoFragment")!!.find<View>(ViewIds.playerView).performClick()
        await("paused") { !player.isPlaying }
        assertFalse(player.playWhenReady)
        assertEquals(View.VISIBLE, overlay.visibility)

        overlay.performClick()
        assertTrue(player.playWhenReady)
        // Playback runs to the end in 100 ms steps of the fake clock. The editor is then expected
        // to rewind to 0 and stay paused.
        await("rewound at the end", 100) { !player.playWhenReady && player.playbackState == Player.STATE_READY }
        assertEquals(0L, player.currentPosition)
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    fun trimHandlesClipThePlayerAndTheLabelAndTheCursorSeeks() {
        val editor = open(VideoEditorFragment.newInstanceByMediaId(id))
        val timeline = editor.find<View>(ViewIds.timelineView)
        // Each trim handle is 12 dp wide. x() maps a fraction of the strip between the handles to
        // a pixel.
        val handle = AppUtils.dpToPx(12f).toFloat()
        val strip = timeline.width - 2 * handle
        fun x(value: Float) = handle + value * strip

        // The left handle is grabbed at its middle and moved to 0.2, which is 1000 ms of 5000. The
        // right handle, grabbed past x(1), goes to 0.6, which is 3000 ms. The 2 s kept show as
        // 0:02 with 0.4 of the size.
        touch(timeline, MotionEvent.ACTION_DOWN to handle / 2, MotionEvent.ACTION_MOVE to x(0.2f), MotionEvent.ACTION_UP to x(0.2f))
        touch(timeline, MotionEvent.ACTION_DOWN to x(1f) + handle / 2, MotionEvent.ACTION_MOVE to x(0.6f), MotionEvent.ACTION_UP to x(0.6f))
        await("clipped") { playerOf(editor)!!.playbackState == Player.STATE_READY }
        val clip = playerOf(editor)!!.currentMediaItem!!.clippingConfiguration
        assertEquals(1000L, clip.startPositionMs)
        assertEquals(3000L, clip.endPositionMs)
        assertEquals("384x216,  0:02  ~  ${size(0.4)}", label(editor))
        // Trimming also selects the video.
        assertTrue(MediaRepository.isSelected(id))

        // The cursor dragged to x(0.5) is 2500 ms into the full video. The test expects 1500, that
        // is 2500 less the 1000 ms clip start.
        touch(timeline, MotionEvent.ACTION_DOWN to x(0.2f), MotionEvent.ACTION_MOVE to x(0.5f), MotionEvent.ACTION_UP to x(0.5f))
        idle(10)
        assertEquals(1500L, playerOf(editor)!!.currentPosition)

        // the user leaves the screen and comes back: the video is where it was
        controller.pause().stop().restart().start().resume()
        await("player back") { playerOf(editor)?.playbackState == Player.STATE_READY }
        assertEquals(1500L, playerOf(editor)!!.currentPosition)
    }

    @Test
    fun muteTogglesIconAndConfirmSavesTrimmedClipWithoutAudio() {
        // Adds an audio track of 32 bytes, so muting decides whether a second track is read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), ByteArray(32) { 2 })
        val editor = open(VideoEditorFragment.newInstanceByMediaId(id))
        val mute = editor.find<Squarely>(ViewIds.buttonThree)
        val audio = context.getSystemService(AudioManager::class.java)
        // Each click flips both the icon and the music stream's mute. The third click leaves it
        // muted for the save.
        mute.performClick()
        assertEquals(R.drawable.ic_volume_off, shadowOf(mute.iconSquarely).createdFromResId)
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        mute.performClick()
        assertEquals(R.drawable.ic_volume_up, shadowOf(mute.iconSquarely).createdFromResId)
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        mute.performClick()

        // the shadowed extractor reads one track only: the save succeeds only when the audio is left out
        editor.find<View>(ViewIds.buttonFive).performClick()
        await("sent") { results.isNotEmpty() }
        assertEquals(listOf("REQUEST_SEND_KEY"), results)
        val saved = File(MediaRepository.findMedia(id)!!.path)
        // The edited clip is written under Movies/Media Picker/EditedVideo, and the repository
        // then points at it.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Media Picker/EditedVideo")
        assertEquals(folder, saved.parentFile)
        assertArrayEquals(VIDEO, saved.readBytes())
        assertFalse(editor.isAdded)
    }

    @Test
    fun confirmWithoutEditsSendsAtOnce() {
        val editor = open(VideoEditorFragment.newInstanceByMediaId(id))
        editor.find<View>(ViewIds.buttonFive).performClick()
        idle()
        assertEquals(listOf("REQUEST_SEND_KEY"), results)
        assertEquals(video.path, MediaRepository.findMedia(id)!!.path)
        assertTrue(MediaRepository.isSelected(id))
        assertFalse(editor.isAdded)
    }

    /** Opens the chooser from the editor and picks its lowest step; returns the converted file. */
    private fun convertInChooser(editor: Fragment): Pair<Fragment, File> {
        // buttonOne opens the chooser in the host's child manager, tagged "VideoFilterFragment",
        // not inside the editor.
        editor.find<View>(ViewIds.buttonOne).performClick()
        idle()
        val chooser = host.childFragmentManager.findFragmentByTag("VideoFilterFragment")!!
        await("chooser player") { playerOf(chooser)?.playbackState == Player.STATE_READY }
        assertEquals("384x216,  0:05  ~  ${size(1.0)}", chooser.find<TextView>(ViewIds.countText).text.toString())
        val dots = chooser.find<ViewGroup>(ViewIds.container).getChildAt(0)
        // Drawing onto a plain Canvas lets the shadow canvas record the circles the dot row draws.
        val canvas = Canvas().also(dots::draw)
        // two steps (360 and the original 384), the original drawn selected: the bigger dot
        assertEquals(listOf(4f, 6f).map { AppUtils.dpToPx(it).toFloat() }, (0..1).map { shadowOf(canvas).getDrawnCircle(it).radius })
        // 26 dp from the left is where the test taps the first dot, the lower step.
        val first = AppUtils.dpToPx(26f).toFloat()
        touch(dots, MotionEvent.ACTION_DOWN to first, MotionEvent.ACTION_UP to first)
        var progressShown = false
        await("converted file playing") {
            // Latched across polls, because the progress bar may already be hidden again when the
            // converted file is ready.
            progressShown = progressShown || chooser.find<ProgressCircular>(ViewIds.progressBar).visibility == View.VISIBLE
            playerOf(chooser)?.let { it.path() != video.path && it.playbackState == Player.STATE_READY } == true
               }
        assertTrue(progressShown)
        val converted = File(playerOf(chooser)!!.path()!!)
        val grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(converted)).nativeFrame
        // The lower step is 360 wide. 216 × 360 / 384 = 202.5, which gives a height of 202.
        assertEquals(360 to 202, grab.croppedWidth to grab.croppedHeight)
        return chooser to converted
    }

    @Test
    fun chooserConvertsToTheLowerStepAndItsConfirmHandsTheFileToTheEditor() {
        val editor = open(VideoEditorFragment.newInstanceByMediaId(id, 2))
        val (chooser, converted) = convertInChooser(editor)
        // actionIcon confirms: the editor resumes playing the converted file, which is kept and
        // leaves the video selected.
        chooser.find<View>(ViewIds.actionIcon).performClick()
        await("editor plays the converted file") { editor.isResumed && playerOf(editor)?.path() == converted.path }
        assertTrue(converted.exists())
        assertTrue(MediaRepository.isSelected(id))
    }

    @Test
    fun closingTheChooserDeletesTheConvertedFile() {
        val editor = open(VideoEditorFragment.newInstanceByMediaId(id, 2))
        val (chooser, converted) = convertInChooser(editor)
        // thumbnailImage closes the chooser. The converted file is deleted and the editor returns
        // to the original.
        chooser.find<View>(ViewIds.thumbnailImage).performClick()
        await("editor back") { editor.isResumed && playerOf(editor)?.playbackState == Player.STATE_READY }
        assertFalse(converted.exists())
        assertEquals(video.path, playerOf(editor)!!.path())
    }

    @Test
    fun numberedCheckBoxSelectsAndDeselectsAndShowsPosition() {
        // Another video is selected first, so this one is numbered 2 when ticked.
        val other = FakeMediaProvider.add("/sdcard/DCIM/Camera/other.mp4", 1, "Camera", 50, "video/mp4")
        MediaRepository.importFile("/sdcard/DCIM/Camera/other.mp4", true, context)
        MediaRepository.toggleSelection(MediaRepository.findMedia(other)!!)
        val editor = open(VideoEditorFragment.newInstanceByMediaId(id, 3))
        val box = editor.find<CustomNumericalCheckBox>(ViewIds.checkBox)
        assertEquals(View.VISIBLE, box.visibility)
        assertFalse(box.checkedCustomNumericalCheckBox)
        // Each click goes through the repository. Unticking deselects the video and clears the
        // box.
        box.performClick()
        idle()
        assertTrue(MediaRepository.isSelected(id))
        assertTrue(box.checkedCustomNumericalCheckBox)
        assertEquals(2, box.numberCustomNumericalCheckBox)
        box.performClick()
        idle()
        assertFalse(MediaRepository.isSelected(id))
        assertFalse(box.checkedCustomNumericalCheckBox)
    }

    private companion object {
        /**
         * The sample bytes every shadowed video track serves. After a video-only trim the saved
         * file holds exactly these 64 bytes.
         */
        val VIDEO = ByteArray(64) { 1 }
    }
}
