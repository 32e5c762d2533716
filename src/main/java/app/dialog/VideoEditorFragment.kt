/*
 * Shows one video for trimming, muting and filtering before it is sent back to a picker screen.
 * onCreate resolves the media entry into the parent-scoped MediaViewModel and selects it in this
 * fragment's PhotoViewModel, and onViewCreated then wires the child VideoFragment player, the
 * timeline and the buttons. Trim fractions and the muted flag live in PhotoViewModel, so they
 * outlast a recreated view. Closing runs through three paths: straight away when nothing changed,
 * after a preview when previewVisible turns true, or after processing when progressVisible turns
 * true. The filter screen reports back through a fragment result that swaps in a new clip.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.databinding.VideoEditorBinding
import drawable.DrawableBuilder
import app.media.VideoInformation
import org.cyvoza.mediamanager.component.Squarely
import org.cyvoza.mediamanager.component.VideoTimelinePlayView
import event.VideoEvent
import res.AnimIds
import res.DrawableIds
import res.LayoutIds
import res.StringIds
import res.ViewIds
import app.core.AppFont
import app.core.AppUtils
import app.core.BackgroundLauncher
import app.core.ThemeColors
import app.media.ui.MediaViewModel
import app.media.ui.PhotoViewModel

class VideoEditorFragment : Fragment() {

    private lateinit var binding: VideoEditorBinding
    private var playerFragment: VideoFragment? = null

    /**
     * Set when the filter screen returns a clip, so the next selectedPhoto emission loads the new
     * file into the player; it is cleared after one use.
     */
    private var filterChanged = false
    /**
     * Byte size of the whole file; updateTimeText scales it by the kept trim fraction.
     */
    private var fileSize: Long = 0
    /**
     * videoInfo and filePath are filled only by VideoEvent.Success and are read when the preview
     * or apply flow finishes, to point the media entry at the processed file.
     */
    private var videoInfo: VideoInformation? = null
    private var filePath: String? = null

    /**
     * The four animations load lazily on first use because context is only available once the
     * fragment is attached.
     */
    private val fabClickStartAnim by lazy {
        AnimationUtils.loadAnimation(context, AnimIds.fabClickStart)
    }

    private val fabClickEndAnim by lazy {
        AnimationUtils.loadAnimation(context, AnimIds.fabClickEnd)
    }

    private val showItemStartAnim by lazy {
        AnimationUtils.loadAnimation(context, AnimIds.showItemStart)
    }

    private val showItemEndAnim by lazy {
        AnimationUtils.loadAnimation(context, AnimIds.showItemEnd)
    }

    /**
     * Read from arguments on each access; both factories store it, and 1 is the fallback when it
     * is absent.
     */
    private val maxCount: Int
        get() = requireArguments().getInt("maxCount", 1)

    /**
     * Only newInstanceByPath stores this flag, so a fragment made by media id always reads false.
     */
    private val isEditMode: Boolean
        get() = requireArguments().getBoolean("IS_EDIT_MODE")

    private val unselectedColor = Color.parseColor("#D1D1D1")

    /**
     * Scoped to the parent fragment, so the selection state and media entry are shared with the
     * parent screen; playViewModel is scoped to this fragment alone.
     */
    private val viewModel: MediaViewModel by viewModels({ requireParentFragment() })
    private val playViewModel: PhotoViewModel by viewModels()

    /**
     * Whether buttonOne and buttonThree are currently shown; buttonTwo toggles it.
     */
    private var buttonsVisible = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.videoEditor, container, false)
    }

    override fun onDestroyView() {
        // Loading is cancelled and the player released before the view goes away, so that no
        // callback touches the destroyed binding.
        playViewModel.cancelLoad()
        releasePlayer()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding must exist before any setup step below, because each one reads views from
        // it.
        binding = VideoEditorBinding.bind(view).apply {
            lifecycleOwner = this@VideoEditorFragment
        }
        // Order matters: updateSelectedContent and setupPlayer need the media chosen in onCreate,
        // and setupTimeline reads the trim values first. If any step throws, a toast is shown and
        // the screen closes in a posted callback, after view creation has returned.
        try {
            setupBackHandling()
            setupSquarely()
            updateSelectedContent()
            setupPlayer()
            setupTimeline()
            updateSquarelyVisibility()
            setupClickListeners()
            observeSelectedPhoto()
            observeLoadingState()
            observeProcessingState()
            resetProgress()
            registerResultListener()
            observeApplyState()
            observeFlags()
            restoreSelection()
        } catch (e: Throwable) {
            AppUtils.showToast(requireContext(), StringIds.openFailed)
            AppUtils.post {
                sendBackResult()
                popBackStack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // getInt returns 0 when MEDIA_ID is missing, which is the case for newInstanceByPath; a
        // failed lookup just leaves the current media as it is.
        val media = viewModel.getMediaById(args.getInt("MEDIA_ID"))

        media?.let(viewModel::setMedia)

        // A FILE_PATH argument is imported and, once found, replaces any media set above; the
        // result then seeds playViewModel.
        args.getString("FILE_PATH")?.let { path ->
            val id = viewModel.importFile(path, true, requireContext())

            viewModel.getMediaById(id)?.let(viewModel::setMedia)
        }

        viewModel.getMedia()?.let(playViewModel::selectPhoto)
    }

    private fun setupPlayer() {
        // Guards against adding a second player fragment on the same instance.
        if (playerFragment != null) return

        val path = playViewModel.selectedPhoto.value?.getPath()
        binding.timelineView.setNewVideoPath(path)

        // The player is created with its own controller hidden and progress updates turned on, so
        // the timeline receives onProgress callbacks and the play button here drives playback.
        val args = VideoFragment.Builder(Uri.parse(path), false).apply {
            progressUpdates = true
            hideController = true
        }
        playerFragment = VideoFragment.newInstance(args)
        playerFragment?.let {
            childFragmentManager.beginTransaction()
                .add(ViewIds.playerContainer, it, VideoFragment::class.simpleName)
                .commit()
        }

        // The listener is set after the transaction is committed; callbacks feed the timeline
        // playhead and the play button.
        playerFragment?.listener = object : VideoFragment.PlaybackListener {
            override fun onControllerClick() {
                playerFragment?.togglePlayback()
            }

            override fun onProgress(progress: Float) {
                binding.timelineView.setProgress(progress)
            }

            override fun onError(uri: Uri) {
            }

            override fun onVisibilityChanged(visibility: Int) {
            }

            override fun onPlayingChanged(isPlaying: Boolean) {
                // The play button is hidden while playing; tapping the player itself toggles
                // playback through onControllerClick.
                binding.buttonFour.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
            }

            override fun onEnded() {
                // Reaching the end reloads and restarts playback, so the clip loops.
                playerFragment?.reloadAndPlay()
            }
        }

        // Reads the video metadata in the background and stores it on the media entry.
        BackgroundLauncher.launchIo {
            playViewModel.selectedPhoto.value?.let { entry ->
                viewModel.updateVideoInfo(
                    entry.getMediaId(),
                    playViewModel.probePhoto(entry.getPath(), requireContext())
                )
            }
        }
    }

    private fun releasePlayer() {
        playerFragment?.pausePlayback()
        playerFragment?.releasePlayer()
    }

    private fun formatTime(ms: Long): String {
        // Integer division drops any part of a second. For example, 65000 ms gives 1 minute 5
        // seconds and prints "1:05", and 3725000 ms gives "1:02:05".
        val totalSeconds = ms / 1000
        val hours = (totalSeconds / 3600) % 24
        val minutes = (totalSeconds / 60) % 60
        val seconds = totalSeconds % 60

        return if (hours == 0L) {
            String.format("%d:%02d", minutes, seconds)
        } else {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        }
    }

    private fun updateTimeText() {
        // Nothing is shown until the selected entry has video information.
        val entry = playViewModel.selectedPhoto.value ?: return
        val info = entry.getVideoInformation() ?: return

        // The label reads width x height, trimmed duration and estimated size. For example, a
        // 1920x1080 file of 10,000,000 bytes with half kept shows 5,000,000 bytes, formatted by
        // Formatter for the device locale.
        fileSize = info.getFileSize()
        // trimStart and trimEnd are the left and right trim handles (0 and 1 untrimmed, see
        // hasChanges), so their difference is the kept fraction. For example, a 60 s clip with
        // handles at 0.25 and 0.75 gives 30 s, shown as "0:30".
        val trimmedSize = fileSize * (playViewModel.trimEnd - playViewModel.trimStart)
        val duration = info.getDurationMs() * (playViewModel.trimEnd - playViewModel.trimStart)
        val label = String.format(
            "%sx%s,  %s  ~  %s",
            info.getWidth(),
            info.getHeight(),
            formatTime(duration.toLong()),
            Formatter.formatFileSize(requireContext(), trimmedSize.toLong())
        )

        binding.titleText.text = label
    }

    private fun setupTimeline() {
        // The handles start from the stored trim values, so earlier trims are kept when the view
        // is recreated.
        binding.timelineView.setValues(playViewModel.trimStart, playViewModel.trimEnd)

        binding.timelineView.setDelegate(object : VideoTimelinePlayView.Delegate {
            // Set when a drag pauses a playing video, so the next state change resumes it; it
            // tracks one pause at a time.
            private var ignore = false
            override fun onStateChanged(state: Int) {
                if (ignore) {
                    ignore = false
                    playerFragment?.togglePlayback()
                }
            }

            override fun onLeftChanged(progress: Float) {
                // Each handle move updates the stored fraction, the player's clip bound and the
                // label, and adds the media to the selection if it is not already in it.
                playViewModel.trimStart = progress
                playerFragment?.setClipStartFraction(progress)
                updateTimeText()
                viewModel.getMedia()?.let {
                    if (!viewModel.isSelected(it.getMediaId())) {
                        viewModel.insertMedia(it)
                    }
                }
            }

            override fun onRightChanged(progress: Float) {
                playViewModel.trimEnd = progress
                playerFragment?.setClipEndFraction(progress)
                updateTimeText()
                viewModel.getMedia()?.let {
                    if (!viewModel.isSelected(it.getMediaId())) {
                        viewModel.insertMedia(it)
                    }
                }
            }

            override fun onPlayingChanged(position: Int) {
                // Only a drag that starts during playback pauses it; a drag while paused leaves
                // ignore false, so playback is not started afterwards.
                if (position == VideoTimelinePlayView.STATE_DRAGGING && playerFragment?.isPlaying == true) {
                    ignore = true
                    playerFragment?.togglePlayback()
                }
            }

            override fun onSeek(position: Long) {
            }

            override fun onProgress(progress: Float) {
                // Playhead drags seek the player by fraction of the clip.
                playerFragment?.seekTo(progress)
            }
        })
    }

    private fun setupBackHandling() {
        // Tied to viewLifecycleOwner, so the callback is removed with the view and a recreated
        // view adds a fresh one.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            }
        )

        // The close icon runs the same logic as the system back action.
        binding.imageView.setOnClickListener(::handleCloseClick)
    }

    private fun handleCloseClick(view: View) {
        onBackPressed()
    }

    fun onBackPressed() {
        // Back is ignored while processing runs.
        if (playViewModel.loading.value == true) return

        // With the checkbox checked and edits made, back starts a preview instead of closing;
        // observeFlags closes the screen when previewVisible turns true.
        if (binding.checkBox.getCheckedCustomNumericalCheckBox() && hasChanges()) {
            playerFragment?.pausePlayback()
            hideEditPanel()
            playViewModel.startPreview(requireContext())
        } else {
            // Leaving unchecked marks the media as selected before the back result is sent.
            if (!binding.checkBox.getCheckedCustomNumericalCheckBox()) {
                viewModel.getMedia()?.let {
                    viewModel.setSelected(it.getMediaId(), true)
                }
            }

            sendBackResult()
            popBackStack()
        }
    }

    private fun hideEditPanel() {
        // The view is set to GONE straight after the animation starts.
        binding.containerLayout.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), AnimIds.hidePanel)
        )

        binding.containerLayout.visibility = View.GONE
    }

    /**
     * An edit is any of these: a different file than the media entry (for example after a filter
     * result), a moved start handle, a moved end handle, or the muted flag set by the mute
     * toggle.
     */
    private fun hasChanges(): Boolean {
        val current = playViewModel.selectedPhoto.value
        val selected = viewModel.getMedia()

        return current?.getPath() != selected?.getPath() ||
                playViewModel.trimStart != 0f ||
                playViewModel.trimEnd != 1f ||
                playViewModel.muted
    }

    /**
     * cleanupOldFile is called with no path before popping. The pop uses the parent's child stack
     * when there is a parent fragment, otherwise the activity's stack.
     */
    private fun popBackStack() {
        // Runs before the pop, so it also runs on every close path that goes through here.
        viewModel.cleanupOldFile(requireContext())

        (parentFragment?.childFragmentManager
            ?: activity?.supportFragmentManager)?.popBackStack()
    }

    private fun sendBackResult() {
        val bundle = Bundle().apply {
            putBoolean("NAVIGATE_BACK_RESULT", true)
        }

        // Posted on the activity's fragment manager, so a listener registered there under this key
        // receives it.
        requireActivity().supportFragmentManager.setFragmentResult("REQUEST_BACK_KEY", bundle)
    }

    private fun observeFlags() {
        // Both branches close the screen. When VideoEvent.Success has supplied a path and its
        // info, the media entry is pointed at the new file first.
        playViewModel.previewVisible.observe(viewLifecycleOwner) { shouldResetCheck ->
            if (shouldResetCheck) {
                if (videoInfo != null && filePath != null) {
                    viewModel.getMedia()?.let {
                        viewModel.updateMedia(
                            it.getMediaId(),
                            filePath!!,
                            videoInfo!!
                        )
                    }
                } else {
                    viewModel.getMedia()?.let {
                        // Without a processed file, insertMedia is called only when the media is
                        // already selected.
                        if (viewModel.isSelected(it.getMediaId())) {
                            viewModel.insertMedia(it)
                        }
                    }
                }
                popBackStack()
            }
        }
    }

    private fun resetProgress() {
        // The playhead goes back to the start; 1 is passed as the largest progress difference.
        binding.timelineView.setProgress(0f)
        binding.timelineView.setMaxProgressDiff(1f)
    }

    private fun setupClickListeners() {
        // buttonTwo toggles the side buttons, buttonOne opens filters, buttonThree mutes,
        // buttonFour plays and buttonFive confirms.
        binding.buttonTwo.setOnClickListener(::onToggleClick)
        binding.buttonOne.setOnClickListener(::onAddClick)
        binding.buttonThree.setOnClickListener(::onFilterToggle)
        binding.buttonFour.setOnClickListener(::onPlayClick)
        binding.buttonFive.setOnClickListener(::onConfirmClick)
    }

    private fun onToggleClick(view: View) {
        // Visibility is set before the animation so the buttons are visible while the show
        // animation plays.
        buttonsVisible = !buttonsVisible

        updateSquarelyVisibility()
        animateButtons()
    }

    private fun onAddClick(view: View) {
        if (playViewModel.loading.value == true) {
            AppUtils.showToast(requireContext(), StringIds.waitForProcessing)
            return
        }

        // Without video information on the media entry the tap does nothing.
        val info = viewModel.getMedia()?.getVideoInformation() ?: return

        // The filter screen opens only when getStepCount() is above 1. The player is released
        // first because this screen's container is replaced. commitAllowingStateLoss lets the
        // transaction run even after state has been saved.
        if (info.getStepCount() > 1) {
            playerFragment?.releasePlayer()

            // The filter screen replaces this one in the parent's container and sits on the back
            // stack; its result comes back through registerResultListener.
            requireParentFragment().childFragmentManager.beginTransaction()
                .replace(
                    ViewIds.fragmentContainer,
                    VideoFilterFragment.Companion.newInstance(maxCount),
                    VideoFilterFragment::class.java.simpleName
                )
                .addToBackStack(VideoFilterFragment::class.java.simpleName)
                .commitAllowingStateLoss()
        } else {
            AppUtils.showToast(requireContext(), StringIds.filterUnavailable)
        }
    }

    private fun onFilterToggle(view: View) {
        // toggleMute returns the new muted state; with no player it counts as not muted.
        val active = playerFragment?.toggleMute() == true

        binding.buttonThree.setIconSquarely(
            AppUtils.getDrawable(
                requireActivity(),
                if (active) DrawableIds.toggleOn else DrawableIds.toggleOff
            )
        )

        // Stored in the view model so setupSquarely draws the same icon after the view is
        // recreated.
        playViewModel.muted = active

        // Like a trim change, toggling mute adds the media to the selection if it is missing.
        viewModel.getMedia()?.let { entry ->
            if (!viewModel.isSelected(entry.getMediaId())) {
                viewModel.insertMedia(entry)
            }
        }
    }

    private fun onPlayClick(view: View) {
        playerFragment?.togglePlayback()
    }

    private fun onConfirmClick(view: View) {
        viewModel.getMedia()?.let { entry ->
            if (!viewModel.isSelected(entry.getMediaId())) {
                viewModel.insertMedia(entry)
            }
        }

        // Playback is paused before either branch, so nothing keeps playing behind the closing
        // screen.
        playerFragment?.pausePlayback()

        // With edits, stopPreview processes in the background and observeApplyState closes the
        // screen when the result arrives. Without edits, the result is sent at once.
        if (hasChanges()) {
            hideEditPanel()
            playViewModel.stopPreview(requireContext())
            return
        }

        // Sends REQUEST_SEND_KEY and closes.
        sendResultAndClose()
    }

    private fun observeSelectedPhoto() {
        playViewModel.selectedPhoto.observe(viewLifecycleOwner) { entry ->
            if (entry.getVideoInformation() == null) {
                entry.setVideoInformation(
                    playViewModel.probePhoto(entry.getPath(), requireContext())
                )
            }

            entry.getVideoInformation()?.let { info ->
                fileSize = info.getFileSize()
                updateTimeText()
                binding.timelineView.setVideoPath(entry.getPath())

                // Read before setUri below, so after a filter result it still holds the old file's
                // path. With no player it is null, and null is then passed to cleanupOldFile.
                val previousPath = playerFragment?.uri?.path

                // A new clip came back from the filter screen: reload it in the player.
                if (filterChanged) {
                    playerFragment?.setUri(Uri.parse(entry.getPath()))
                    playerFragment?.setClipStartFraction(playViewModel.trimStart)
                    playerFragment?.setClipEndFraction(playViewModel.trimEnd)
                    filterChanged = false
                }

                // When the player's clip differs from the entry, the previous file is passed to
                // cleanupOldFile.
                if (previousPath != entry.getPath()) {
                    viewModel.cleanupOldFile(requireContext(), previousPath)
                }
            }
        }
    }

    private fun observeProcessingState() {
        playViewModel.result.observe(viewLifecycleOwner) { state ->
            when (state) {
                is VideoEvent.Stopped -> {
                    val entry = playViewModel.selectedPhoto.value
                    // Stopped events for another media id are ignored and leave loading unchanged.
                    if (entry == null || state.id != entry.getMediaId()) {
                        return@observe
                    }
                    playViewModel.loading.value = false
                    // A successful stop only clears loading; a failure also shows a toast.
                    if (state.success) {
                        return@observe
                    }
                    AppUtils.showToast(requireContext(), StringIds.processingFailed)
                }
                is VideoEvent.Start -> showLoading()
                is VideoEvent.Success -> {
                    // The processed path and its probed information are kept for observeFlags and
                    // observeApplyState.
                    playViewModel.loading.value = false
                    state.path.let { path ->
                        filePath = path
                        videoInfo = playViewModel.probePhoto(path, requireContext())
                    }
                }
                else -> {}
            }
        }
    }

    private fun observeApplyState() {
        // A true value means processing has finished; false emissions do nothing.
        playViewModel.progressVisible.observe(viewLifecycleOwner) { result ->
            if (result) {
                // With a processed file the media entry is updated and the send result is posted.
                // Without one, the media stays selected only if it already was, and the screen
                // closes without a send result.
                if (videoInfo != null && filePath != null) {
                    viewModel.getMedia()?.let {
                        viewModel.updateMedia(
                            it.getMediaId(),
                            filePath!!,
                            videoInfo!!
                        )
                    }
                    sendResultAndClose()
                } else {
                    viewModel.getMedia()?.let {
                        if (viewModel.isSelected(it.getMediaId())) {
                            viewModel.insertMedia(it)
                        }
                    }
                    popBackStack()
                }
            }
        }
    }

    private fun sendResultAndClose() {
        // Same shape as sendBackResult but under REQUEST_SEND_KEY, marking that the user
        // confirmed.
        val bundle = Bundle().apply {
            putBoolean("REQUEST_SEND_CLICKED", true)
        }

        activity?.supportFragmentManager?.setFragmentResult(
            "REQUEST_SEND_KEY",
            bundle
        )

        popBackStack()
    }

    private fun observeLoadingState() {
        // Collection pauses while the view is below STARTED, resumes when it is started again and
        // ends with the view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // loading is collected here as a flow but read through value elsewhere; each emission
            // switches between the spinner and the play button.
            playViewModel.loading.collect { isLoading ->
                if (isLoading) showLoading() else showContent()
            }
        }
    }

    private fun showLoading() {
        // The play button is removed while loading, so playback cannot start mid-processing.
        binding.buttonFour.visibility = View.GONE

        binding.progressBar.indeterminate = true
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun showContent() {
        binding.buttonFour.visibility = View.VISIBLE

        binding.progressBar.visibility = View.GONE
    }

    private fun setupSquarely() {
        binding.rootLayout.setBackgroundColor(ThemeColors.getBackgroundColor())
        binding.titleText.typeface = AppFont.getTypeface(requireContext())
        // An 18 dp corner and a 1 dp stroke in unselectedColor, both converted to pixels by
        // buildRoundedBackground.
        binding.linearLayout.background = buildRoundedBackground(
            18f,
            ThemeColors.getBackgroundColor(),
            1f,
            unselectedColor
        )
        // The mute icon follows the stored muted flag, so a recreated view shows the current
        // state.
        binding.buttonThree.setIconSquarely(
            AppUtils.getDrawable(
                requireActivity(),
                if (playViewModel.muted) DrawableIds.toggleOn else DrawableIds.toggleOff
            )
        )
        // The three side buttons get the background tint with an accent icon; the confirm button
        // is filled with the accent.
        listOf(binding.buttonTwo, binding.buttonThree, binding.buttonOne).forEach {
            it.setBackgroundTintSquarely(ThemeColors.getBackgroundColor())
            it.setIconTintSquarely(ThemeColors.getAccentColor())
        }
        binding.buttonFive.setBackgroundTintSquarely(ThemeColors.getAccentColor())
    }

    private fun buildRoundedBackground(
        radiusDp: Float,
        fillColor: Int,
        strokeWidthDp: Float,
        strokeColor: Int
    ): Drawable =
        DrawableBuilder()
            .rounded()
            .setCorner(AppUtils.dpToPx(radiusDp))
            .setFill(fillColor)
            .setStrokeColor(strokeColor)
            .setStrokeWidth(AppUtils.dpToPx(strokeWidthDp))
            .build()

    private fun forEachSquarely(action: (Squarely) -> Unit) {
        // Only buttonOne and buttonThree are shown or hidden; buttonTwo is the toggle and always
        // stays visible.
        listOf(binding.buttonOne, binding.buttonThree).forEach(action)
    }

    private fun animateButtons() {
        // Buttons become clickable as the show animation starts and stop being clickable before
        // the hide animation, so hidden buttons take no taps.
        if (buttonsVisible) {
            forEachSquarely {
                it.startAnimation(showItemStartAnim)
                it.isClickable = true
            }
            binding.buttonTwo.startAnimation(fabClickStartAnim)
        } else {
            forEachSquarely {
                it.isClickable = false
                it.startAnimation(showItemEndAnim)
            }
            binding.buttonTwo.startAnimation(fabClickEndAnim)
        }
    }

    private fun updateSquarelyVisibility() {
        forEachSquarely { it.visibility = if (buttonsVisible) View.VISIBLE else View.INVISIBLE }
    }

    private fun restoreSelection() {
        val args = requireArguments()

        // Marks the media selected when the factory passed IS_SELECTED; false by default.
        if (args.getBoolean("IS_SELECTED", false)) {
            viewModel.getMedia()?.let { viewModel.setSelected(it.getMediaId(), true) }
        }
    }

    private fun updateSelectedContent() {
        // The numbered checkbox appears only for multi-select outside edit mode.
        if (maxCount == 1 || isEditMode) {
            binding.checkBox.visibility = View.GONE
            return
        }

        val media = viewModel.getMedia() ?: return

        // The checkbox mirrors whether the media is in the selection and its number in it; a null
        // position leaves the number unchanged.
        viewModel.observeContains(media.getMediaId()).observe(viewLifecycleOwner) { selected ->
            binding.checkBox.setCheckedCustomNumericalCheckBox(selected == true)
        }
        viewModel.observePosition(media.getMediaId()).observe(viewLifecycleOwner) { position ->
            position?.let {
                binding.checkBox.setNumberCustomNumericalCheckBox(it)
            }
        }
        // Tapping the checkbox passes the media to insertMedia.
        binding.checkBox.setOnClickListener { viewModel.insertMedia(media) }
    }

    private fun registerResultListener() {
        // Registered on the activity's fragment manager with this fragment as owner, so results
        // arrive only while it is started and the listener ends when it is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "NewVideoFilterFragment",
            this
        ) { _, bundle ->
            viewModel.getMediaById(bundle.getInt("RESULT_MEDIA_ID"))?.let { entry ->
                filterChanged = true

                playViewModel.selectPhoto(entry)

                viewModel.getMedia()?.let {
                    if (!viewModel.isSelected(it.getMediaId())) {
                        viewModel.insertMedia(it)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * JvmOverloads also gives Java callers versions without the defaulted arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstanceByMediaId(
            mediaId: Int,
            maxCount: Int = 1,
            isSelected: Boolean = false
        ): VideoEditorFragment =
            VideoEditorFragment().apply {
                // No FILE_PATH is stored, so onCreate resolves the media only by id.
                arguments = Bundle().apply {
                    putInt("MEDIA_ID", mediaId)
                    putInt("maxCount", maxCount)
                    putBoolean("IS_SELECTED", isSelected)
                }
            }

        @JvmStatic
        @JvmOverloads
        fun newInstanceByPath(
            path: String,
            maxCount: Int = 1,
            isEditMode: Boolean = false,
            isSelected: Boolean = false
        ): VideoEditorFragment =
            VideoEditorFragment().apply {
                // No MEDIA_ID is stored; onCreate imports the path and selects the imported entry.
                arguments = Bundle().apply {
                    putString("FILE_PATH", path)
                    putInt("maxCount", maxCount)
                    putBoolean("IS_EDIT_MODE", isEditMode)
                    putBoolean("IS_SELECTED", isSelected)
                }
            }
    }
}
