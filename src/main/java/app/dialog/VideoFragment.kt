/*
 * Plays one media URI in a fragment with ExoPlayer, set up by a parcelable Builder passed in the
 * arguments bundle under "DATA". onCreate reads the Builder, onViewCreated binds the views,
 * onResume builds the player and prepares a MediaItem clipped to the Builder's bounds, and onStop
 * saves the position and releases the player, so a player exists only between onResume and onStop.
 * A PlayerListener copies playback state into the fragment's fields, keeps the screen on during
 * playback and starts or stops a self-reposting runnable that reports progress to the
 * PlaybackListener. The public clip, seek and URI methods act on the current player or rebuild it.
 */
package app.dialog

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.R
import app.core.AppUtils.cancelCallback
import app.core.AppUtils.post
import app.core.AppUtils.postDelayed
import app.ui.databinding.PlayerBinding

import kotlin.math.max

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize

class VideoFragment : Fragment(R.layout.fragment_exoplayer) {



    /**
     * Resolved on first use through requireContext, so it must not be touched before the fragment
     * is attached. Muting goes through the device's shared music stream, not the player's own
     * volume.
     */
    private val audioManager : AudioManager  by lazy {
        requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Playback options for one item. The Parcel constructor reads uri and startAutoPlay in the
     * order writeToParcel writes them, and only those two go into the parcel, so the body
     * properties come back with their defaults after a parcel round trip.
     */
    data class Builder(var uri: Uri, val startAutoPlay: Boolean) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<Uri>(Builder::class.java.classLoader)!!,
            parcel.readInt() != 0
        )

        var hideController = false
        var progressUpdates = false
        /**
         * -1 means no bound. prepareMediaItem applies a bound only when it is 0 or more, in
         * milliseconds.
         */
        var clipStart : Long = -1L
        var clipEnd : Long = -1L
        var repeatOne = false
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(uri, flags)
            parcel.writeInt(   if(startAutoPlay) 1 else 0 )

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Builder> {
            override fun createFromParcel(parcel: Parcel): Builder {
                return Builder(parcel)
            }

            override fun newArray(size: Int): Array<Builder?> {
                return arrayOfNulls(size)
            }
        }
    }

    private var player: ExoPlayer? = null
    /**
     * Length of the loaded item in milliseconds, 0 until the first STATE_READY. Clip fractions,
     * seeking and progress all scale by it, so before then clip and seek fractions map to 0.
     */
    private  var duration = 0.0f
    private  var playWhenReady = false
    /**
     * -1 marks no saved position, which makes prepareMediaItem start the item from its default
     * position.
     */
    private  var windowIndex = 0
    private  var position: Long = 0
    private var videoWidth = 0
    private var videoHeight = 0
    private lateinit var binding: PlayerBinding
    var listener: PlaybackListener? = null

    /**
     * Example: duration 10000 and fraction 0.6 give clipEnd 6000 ms. The item is rebuilt with the
     * new bound and left paused. Nothing happens while no player exists.
     */
    fun setClipEndFraction(fraction: Float){
        if(player != null){
            builder.clipEnd = (duration * fraction).toLong()

            prepareMediaItem()
            pausePlayback()
        }
    }
    /**
     * Example: duration 10000 and fraction 0.2 give clipStart 2000 ms. The item is then rebuilt
     * and paused, as in setClipEndFraction.
     */
    fun setClipStartFraction(fraction: Float){
        if(player != null){
            builder.clipStart = (duration * fraction).toLong()
                prepareMediaItem()
            pausePlayback()
        }



    }

    interface PlaybackListener {
        fun onControllerClick()

        fun onProgress(progress: Float)
        fun onError(uri: Uri)
        fun onVisibilityChanged(visibility: Int)
        fun onPlayingChanged(playing: Boolean)
        fun onEnded()
    }

    override fun onPause() {
        binding.playerView.onPause();
        super.onPause()
    }


    val uri: Uri
        get() = builder.uri

    /**
     * Copied from onIsPlayingChanged. togglePlayback chooses between pause and play from this
     * value.
     */
    var isPlaying = false

    /**
     * Acts only when the stream is not already muted, so the icon changes only with a real state
     * change. API 23 and later use ADJUST_MUTE, and older versions use setStreamMute.
     */
    private fun mute() {
        if (!audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
            binding.imageView.setImageResource(R.drawable.ic_volume_off)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_MUTE, 0
                );
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }
    }

    private fun unmute() {
        if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
            binding.imageView.setImageResource(R.drawable.ic_volume_up)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_UNMUTE, 0
                );
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
    }

    /**
     * Set in onCreate and used to set the keep-screen-on window flag. An earlier access throws,
     * and the try blocks around the flag changes catch that.
     */
    private lateinit var mActivity: FragmentActivity
    private inner class PlayerListener : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            videoWidth = videoSize.width
            videoHeight = videoSize.height

        }

        /**
         * Resaves the position only while the player holds an error, so a later prepare resumes
         * from there.
         */
        override fun onPositionDiscontinuity(timelineChangeReason: Int) {
            if((player?.playerError != null)) {
                syncPlayerState()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            try {
                listener?.onError(builder.uri)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The progress loop starts and stops only when progressUpdates is set and a listener
         * exists. Otherwise only isPlaying is updated.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            this@VideoFragment.isPlaying = isPlaying
            val listener = this@VideoFragment.listener
            if(builder.progressUpdates && listener != null){
                listener.onPlayingChanged(isPlaying)
                // report playback progress periodically while playing
                if (isPlaying) {
                    post(progressRunnable)
                } else {
                    cancelCallback(progressRunnable)
                }
            }


        }

        /**
         * The screen stays on in the buffering and ready states. It is released once playback ends
         * or goes idle.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            try {
                // 4 = ended, 1 = idle
                if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE) mActivity.window.clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                ) else mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            when (playbackState) {
                // ready
                Player.STATE_READY -> {
                    binding.constraintLayout.setVisibility(View.INVISIBLE)
                    if (playWhenReady) binding.playerView.setUseController(true)
                    val player = player
                    // The length is taken only while duration is still 0. Later ready states, such
                    // as after a clip change, therefore keep the first value.
                    if (duration == 0f && player != null) duration = player.duration.toFloat()
                }
                // ended
                Player.STATE_ENDED -> {
                    listener?.onEnded()
                }
            }
        }

    }

    private val progressRunnable = object : Runnable {
        override fun run() {
            val currentPosition = player?.currentPosition
            var finalDuration = 0f
            if( currentPosition != null) {
                // Example: duration 10000, clipStart 2000 and a clip-relative position of 3000
                // give 0.3 + 0.2 = 0.5, a fraction of the whole item.
                finalDuration = currentPosition.toFloat() / duration.toFloat()
                if(builder.clipStart > 0){
                    val offset =  builder.clipStart.toFloat() / duration
                    finalDuration += offset
                }
                listener?.onProgress( finalDuration)
            }
            // The runnable reposts itself every 17 until onIsPlayingChanged reports that playback
            // stopped and cancels it. It is started only when progressUpdates is set and a listener
            // exists.
            postDelayed(this, 17)
        }
    }


    companion object {
        /**
         * The Builder is stored under "DATA", the key onCreate reads back.
         */
        fun newInstance(builder: Builder):VideoFragment {
            val fragment = VideoFragment()
            val args = Bundle()
            args.putParcelable(  "DATA", builder )
            fragment.arguments = args
            return fragment
        }
    }

    // Video Player Methods
    private fun syncPlayerState() {

        // Copies the player's state so a new player can resume there. max clamps a negative
        // content position to 0.
        val player = player
        if (player != null) {
            position = max(0L, player.contentPosition)
            playWhenReady = player.playWhenReady
            windowIndex = player.currentMediaItemIndex

        }



    }

    /**
     * windowIndex -1 together with TIME_UNSET means the next prepare starts from the item's
     * default position.
     */
    private fun resetPlaybackState() {
        // Reset playback state.
        playWhenReady = false
        windowIndex = -1
        position = C.TIME_UNSET

    }

    private fun prepareMediaItem() {
        player?.let { player ->
            val haveStartPosition =( windowIndex != -1 )
            // The seek comes before setMediaItem, and the reset flag passed there is false only
            // when a position is saved, so the saved position survives the new item.
            if (haveStartPosition) {
                player.seekTo(windowIndex, position)

            }

            val mediaItem = MediaItem.Builder().setUri( builder.uri)
            // Bounds set in milliseconds on the item itself, so player positions become relative
            // to clipStart.
            if(builder.clipStart >= 0){
                mediaItem.setClipStartPositionMs(builder.clipStart)
            }
            if(builder.clipEnd >= 0){
                mediaItem.setClipEndPositionMs(builder.clipEnd)
            }
            player.setMediaItem(mediaItem.build(), !haveStartPosition)
            player.prepare()

        }
    }

    private fun initializePlayer() {

        // The guard means that calling this again in onResume keeps an existing player instead of
        // building a second one.
        if (player == null) {
            // Builds the data source with a user agent made from the app name. The media source
            // factory then picks the source type from the URI.
            val playerBase = requireContext()
            val mediaDataSourceFactory = DefaultDataSourceFactory(
                playerBase,
                Util.getUserAgent(
                    requireContext(),
                    getString(R.string.app_name)
                )
            )
            val mediaSourceFactory = DefaultMediaSourceFactory(
                mediaDataSourceFactory
            )

            player = ExoPlayer.Builder(mActivity).setMediaSourceFactory(mediaSourceFactory).build();
            player?.addListener( PlayerListener())
            // The saved playWhenReady lets a player rebuilt in onResume keep the play or pause
            // state recorded at onStop.
            player?.let { it.setPlayWhenReady(  playWhenReady)
                if(this.builder.repeatOne){
                    // repeat the current item
                    it.setRepeatMode( Player.REPEAT_MODE_ONE)
                }
                    this@VideoFragment.player = it
                prepareMediaItem()
                binding.playerView.setPlayer( it)
                // With hideController, the controls are disabled and hidden from the start.
                if (builder.hideController) {
                    binding.playerView.setUseController(false)
                    binding.playerView.hideController()
                }

            }

            post { }





        }
    }

    private fun startPlayback() {
        val player = player
        if (player != null) {
            player.play()
        }

    }

    private lateinit var builder: Builder

    private fun loadBuilder(builder: Builder) {
        // The old player is released before the new builder is stored. resetPlaybackState clears
        // windowIndex to -1, so the new item starts without a saved position, and the new item's
        // length is taken again at its first ready state.
        releasePlayer()
        resetPlaybackState();
        duration = 0f
        this.builder = builder
        this.playWhenReady = builder.startAutoPlay
        initializePlayer()
        // Cleared after the new player is built. onVideoSizeChanged fills them again once the new
        // item reports a size.
        videoWidth = 0
        videoHeight = 0
    }


    fun pausePlayback() {
        val player = player
        if (player != null) {
            player.pause()
        }
    }

    /**
     * Stops the player, clears its items and releases it, then detaches the view from it. With no
     * player, only the screen flag is cleared.
     */
    fun releasePlayer() {
        val player = player
        if (player != null) {

            player.stop()
            player.clearMediaItems()
            player.release()
            this.player = null
            binding.playerView.setPlayer( null )
        }
        try {
            mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun  onControllerClick(view: View){
        listener?.onControllerClick()

    }
    /**
     * With hideController, the controls are hidden again each time they appear, and the listener
     * is not told.
     */
    private fun onControllerVisibilityChanged(visibility : Int ){
        if(builder.hideController){
            binding.playerView.hideController()
        }
        else {
            listener?.onVisibilityChanged(visibility)
        }
    }

    private fun onMuteClick(view: View){
        toggleMute()
    }


    /**
     * Returns true when this call muted the stream and false when it unmuted it.
     */
    fun toggleMute(): Boolean {
        val result: Boolean
        if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
            result = false
            unmute()
        } else {
            result = true
            mute()
        }
        return result

    }

    fun togglePlayback(){
        if(isPlaying ){
            pausePlayback()
        }
        else startPlayback()
    }

    /**
     * Rebuilds the item from the current builder and saved position, then leaves it paused.
     */
    fun reloadAndPlay(){
        prepareMediaItem()
        pausePlayback()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the arguments are read so windowIndex starts at -1. playWhenReady is then
        // replaced by the builder's value.
        resetPlaybackState()

        mActivity = requireActivity()
        val args = arguments

        if (args != null && args.containsKey("DATA") ) {
            // Without "DATA" the builder stays uninitialized, and every member that reads it
            // throws.
            builder = args.getParcelable<Builder>("DATA")!!
            playWhenReady = builder.startAutoPlay
        }
    }

    /**
     * The binding is set here, and onPause, onResume and the mute methods rely on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = PlayerBinding.bind(view)
        binding.playerView.requestFocus()
        binding.playerView.setOnClickListener { view -> onControllerClick(view) }
        binding.playerView.setControllerVisibilityListener { visibility ->
            onControllerVisibilityChanged(visibility)
        }
        binding.imageView.setOnClickListener { view -> onMuteClick(view) }

    }


    /**
     * Changes the existing Builder and rebuilds the player, so clip bounds and other options carry
     * over to the new URI.
     */
    fun setUri(uri: Uri) {
        builder.uri = uri
        loadBuilder(builder)

    }

    /**
     * syncPlayerState acts only if a player still exists. After onStop the player is null, so the
     * values saved there are used.
     */
    override fun onResume() {
        super.onResume()
        syncPlayerState();
        initializePlayer();
        binding.playerView.onResume();
    }

    override fun onStop() {
        // The position is kept for onResume, which prepares the new player there.
        syncPlayerState()
        releasePlayer()
        super.onStop()
    }

    /**
     * Example: seekVal 0.5, duration 10000 and clipStart 2000 seek to 3000 ms within the clip.
     * With clipStart -1, the full product is used.
     */
    fun seekTo(seekVal: Float) {
        val player = player ?: return
        val targetVal = if(builder.clipStart >= 0){
            (seekVal * duration) - builder.clipStart
        }
        else (seekVal * duration)

       player.seekTo(targetVal.toLong())
    }


}
