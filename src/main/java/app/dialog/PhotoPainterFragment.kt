/*
 * Hosts an image editor screen: it loads the file named by the SOURCE argument into
 * ImageEditorView, lets the user draw shapes and add stickers and text stickers, then exports the
 * edited bitmap through PainterViewModel and returns the new path as a fragment result. Three
 * modes are kept in currentMode: 1 for drawing, 2 for stickers and 3 for text. setMode hides the
 * current mode's tool buttons, swaps icons and title, then shows the new mode's buttons, with
 * isFabExpanded tracking whether they are shown. isTextEditing is shared by both text dialogs so
 * only one opens at a time.
 */
package app.dialog

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.AppFont
import app.core.AppUtils
import app.core.DirectoryCache
import app.core.ThemeColors
import app.imageloader.ImageFetcher
import app.ui.databinding.ImageEditorBinding
import app.ui.AnimIds
import app.ui.DrawableIds
import app.ui.StringIds
import app.permission.StorageHelper
import app.painter.PainterViewModel
import app.painter.ProcessCallback
import emoji.StickerBottomSheet
import org.cyvoza.mediamanager.component.CustomColorPickerSeekBar
import org.cyvoza.mediamanager.component.Squarely
import org.cyvoza.mediamanager.photoeditor.ui.ImageEditorView
import sticker.OnTextEditListener
import sticker.ShapeType
import sticker.TextSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * 图片绘制Fragment
 */
class PhotoPainterFragment : Fragment() {

    /**
     * 0 means no mode has been chosen yet; initViews moves it to 1, and after that setMode only
     * stores 1, 2 or 3, the values its branches and forEachToolButton handle.
     */
    private var currentMode: Int = 0
    /**
     * Set while a TextEditorDialogFragment is open, from either showColorPicker or the
     * text-sticker edit listener; both dialogs clear it on done or dismiss, so a second tap cannot
     * stack another dialog.
     */
    private var isTextEditing: Boolean = false

    private val viewModel: PainterViewModel by viewModels()
    private lateinit var binding: ImageEditorBinding

    /**
     * The six shape tools handled by onToolSelected; lazy because binding is only assigned in
     * onCreateView, so this must not be read before then.
     */
    private val toolButtons by lazy {
        listOf(
            binding.toolButton5,
            binding.toolButton2,
            binding.toolButton3,
            binding.toolButton6,
            binding.toolButton7,
            binding.toolButton1
        )
    }
    /**
     * Loaded once and reused on every toggle of toolButton4, unlike the per-button animations that
     * are loaded fresh for each call.
     */
    private val fabClickStartAnim by lazy {
        AnimationUtils.loadAnimation(context, AnimIds.FAB_CLICK_START)
    }
    private val fabClickEndAnim by lazy {
        AnimationUtils.loadAnimation(context, AnimIds.FAB_CLICK_END)
    }
    /**
     * Starts true so the collapse step in the first setMode call flips it to false before the
     * first mode's buttons are expanded.
     */
    private var isFabExpanded = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ImageEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        // Releases the portrait lock set in onResume once the screen leaves the foreground, so the
        // activity is not left fixed in portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners first: initViews ends by posting a click on toolButton6, which relies on the
        // tool listener set up here.
        setupListeners()
        initViews()
    }

    private fun setupToolButtons() {
        toolButtons.forEach {
            it.setOnClickListener { view ->
                onToolButtonClicked(view as Squarely)
            }
        }
    }

    private fun onToolButtonClicked(view: Squarely) {
        onToolSelected(view)
    }

    private fun setupListeners() {

        binding.toolButton4.setOnClickListener { this.onFabToggleClicked(it) }
        binding.toolButton10.setOnClickListener{this.onUndoClicked(it)}
        binding.toolButton8.setOnClickListener{this.onRedoClicked(it)}
        setupToolButtons()
        binding.imageThree.setOnClickListener { this.onModeOneClicked(it) }
        binding.imageFour.setOnClickListener { this.onModeTwoClicked(it) }
        binding.imageFive.setOnClickListener { this.onModeThreeClicked(it) }
        binding.toolButton9.setOnClickListener { this.onTextButtonClicked(it) }

        // The thumb offset becomes the brush size as a float, so offset 12 gives 12f; the picked
        // colour becomes brushColor, which showColorPicker also passes to the text dialog.
        binding.colorSeekBar.setOnSeekBarChangeListener(object : CustomColorPickerSeekBar.OnSeekBarChangeListener {
            override fun onThumbOffsetChanged(value: Int) {
                binding.imageEditorView.brushSize = value.toFloat()
            }

            override fun onColorChanged(color: Int) {
                binding.imageEditorView.brushColor = color
            }
        })
        // replaces the mode listener set above on the same button
        binding.imageFour.setOnClickListener { this.onStickerButtonClicked(it) }
        binding.imageTwo.setOnClickListener { this.onBackButtonClicked(it) }
        binding.imageOne.setOnClickListener { this.onDoneClicked(it) }
        // Bound to the view lifecycle and enabled from the start, so every back press goes to
        // closePanel while the view exists: outside mode 1 it returns to drawing, and in mode 1 it
        // pops the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@PhotoPainterFragment.closePanel()
            }
        })
    }

    private fun onFabToggleClicked(view: View) {
        toggleFab()
    }

    private fun onStickerButtonClicked(view: View) {
        // A new sheet is created on each tap; the picked emoji or bitmap is added to the editor
        // and the sheet is closed, while dismissing without a pick adds nothing.
        val stickerSheet = StickerBottomSheet.create()
        stickerSheet.setListener(object : StickerBottomSheet.Listener {
            override fun onEmojiSelected(emoji: String) {
                binding.imageEditorView.addEmoji(emoji)
                stickerSheet.dismiss()
            }

            override fun onBitmapSelected(sticker: Bitmap) {
                binding.imageEditorView.addBitmapSticker(sticker)
                stickerSheet.dismiss()
            }
        })
        stickerSheet.show(childFragmentManager, StickerBottomSheet::class.java.simpleName)
    }

    private fun onBackButtonClicked(view: View) {
        closePanel()
    }

    private fun onDoneClicked(view: View) {
        // A click that arrives after the fragment is detached is dropped here, before
        // requireArguments and requireActivity would throw.
        if (!isAdded) return
        // SOURCE is set by newInstance; the !! throws if the fragment was created without it.
        val file =
            File(requireArguments().getString("SOURCE")!!)
        // Export starts only from the StorageHelper callback, so nothing is written unless that
        // helper invokes it.
        StorageHelper.get(requireActivity())
            .build()
            .withCallback {
                exportImageToFile(file)
            }
            .run(requireContext())
    }

    private fun exportImageToFile(sourceFile: File) {
        // The output gets a random UUID name in DirectoryCache directory 4 and keeps the source
        // extension, so editing photo.jpg yields a name like <uuid>.jpg; the source path itself is
        // not the target.
        val imageFile = File(
            DirectoryCache.getInstance(requireContext())
                .getDirectory(4),
            "${UUID.randomUUID()}.${sourceFile.extension}"
        )
        sendPainterResult(imageFile.path)
    }

    private fun onUndoClicked(view: View) {
        binding.imageEditorView.undo()
    }

    private fun onRedoClicked(view: View) {
        binding.imageEditorView.redo()
    }

    private fun onModeOneClicked(view: View) {
        this.setMode(1)
    }

    private fun onModeTwoClicked(view: View) {
        this.setMode(2)
    }

    private fun onModeThreeClicked(view: View) {
        this.setMode(3)
    }

    private fun onTextButtonClicked(view: View) {
        showColorPicker()
    }


    /**
     * Gives every listed button the unselected look, a text-colour background with a
     * background-colour icon; onToolSelected then restyles the chosen one.
     */
    private fun tintToolButtons(list: List<Squarely>){
        for (squarely in list) {
            squarely.setBackgroundTintSquarely(ThemeColors.textColor)
            squarely.setIconTintSquarely(ThemeColors.backgroundColor)
        }
    }

    private fun sendPainterResult(imagePath: String) {
        // The progress bar stays visible until onError hides it or onSuccess closes the screen.
        binding.progressBar.visibility = View.VISIBLE
        // The editor's bitmap is exported at this point and handed to the view model together with
        // the target path; the path reported back to onSuccess is what goes into the result.
        viewModel.process(
            binding.imageEditorView.exportBitmap(),
            imagePath,
            object : ProcessCallback {
                override fun onSuccess(imagePath: String) {
                    if (!isAdded) return

                    // The result carries the MEDIA_ID given to newInstance plus the saved path
                    // under PHOTO_PAINTER_RESULT, and is set on the activity's fragment manager
                    // under PHOTO_PAINTER_REQUEST_KEY, where a listener registered for that key
                    // receives it.
                    val result = Bundle()
                    result.putInt("MEDIA_ID", requireArguments().getInt("MEDIA_ID"))
                    result.putString("PHOTO_PAINTER_RESULT", imagePath)
                    requireActivity().supportFragmentManager.setFragmentResult(
                        "PHOTO_PAINTER_REQUEST_KEY", result
                    )
                    // Passing true makes closePanel pop the screen whatever mode is active.
                    closePanel(true)
                }

                override fun onError(e: Exception) {
                    // As on success, a callback after detach is dropped.
                    if (!isAdded) return
                    // An error without a message shows no toast; only the progress bar is hidden
                    // and the user stays in the editor.
                    e.message?.let {
                        AppUtils.showToastText(
                            requireContext(),
                            it
                        )
                    }
                    binding.progressBar.visibility = View.GONE
                }
            }
        )
    }

    private fun tintAllButtons() {
        // All ten buttons, including the toggle toolButton4 and the undo and redo buttons, start
        // with the unselected colours, whereas toolButtons covers only the six shape tools.
        val buttons = listOf(
                binding.toolButton1,
                binding.toolButton6,
                binding.toolButton2,
                binding.toolButton5,
                binding.toolButton3,
                binding.toolButton4,
                binding.toolButton7,
                binding.toolButton8,
                binding.toolButton9,
                binding.toolButton10
            )
        for (squarely in buttons) {
            squarely.setBackgroundTintSquarely(ThemeColors.textColor)
            squarely.setIconTintSquarely(ThemeColors.backgroundColor)
        }
    }
    private fun setPreviewBackground(drawable: Drawable?) {
        if (drawable == null)
            return
        // shrinks the editor so it keeps the image's aspect ratio
        fun layoutFit(
            view: View?,
            viewWidth: Int,
            width: Int,
            viewHeight: Int,
            height: Int,
            reqImg: Drawable
        ) {
            if (view != null) {
                val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                // wMax is the view's width and wCurrent is the width the image needs at the view's
                // full height. A 1000x1600 view with a 2000x1000 image gives wCurrent 3200 and
                // hCurrent 500, so the height is cut to 500; a 1000x2000 image gives wCurrent 800,
                // so the width becomes 800. Integer division rounds down.
                val wMax = viewWidth - width
                val wCurrent = (viewHeight - height) * reqImg.intrinsicWidth / reqImg.intrinsicHeight
                val hCurrent = reqImg.intrinsicHeight * wMax / reqImg.intrinsicWidth
                if (wCurrent < wMax) {
                    layoutParams.width = wCurrent
                } else {
                    layoutParams.height = hCurrent
                }
                view.layoutParams = layoutParams
            }
        }
        // The view's size is only known after layout, so fitting waits for the editor's first
        // layout pass.
        binding.imageEditorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself on its first call so the fit runs a single time,
                // even though the new layoutParams cause another layout.
                binding.imageEditorView.removeOnLayoutChangeListener(this)
                AppUtils.post(Runnable {
                    // Arguments go in as right, left, bottom and top, so the differences in
                    // layoutFit give the view's width and height.
                    layoutFit(view, right, left, bottom, top, drawable)
                })
            }
        })
    }

    private fun loadSourceImage() {
        // The click is posted through AppUtils.post, so it happens after this setup returns;
        // clicking toolButton6 selects the brush and gives it the selected tint.
        AppUtils.post(Runnable {
            this.clickDefaultTool()
        })
    }

    private fun clickDefaultTool() {
        binding.toolButton6.callOnClick()
    }

    private fun setupViewModelAndEditor() {
        // The file is decoded on Dispatchers.Default and applied on Main; lifecycleScope cancels
        // the load if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Default) {
            val drawable = ImageFetcher.INSTANCE.loadDrawable(
                    (ImageFetcher.RequestBuilder.Companion as ImageFetcher.RequestBuilder.Companion)
                        .asDrawable(requireContext())
                        .loadFile(File(requireArguments().getString("SOURCE")!!))
                        .build()
                )
            withContext(Dispatchers.Main) {
                applyPreview(drawable)
            }
        }
        binding.imageEditorView.setOnTextEditListener(object : OnTextEditListener {
            override fun onTextEdit(item: TextSticker, currentText: String) {
                    // Shares the flag with showColorPicker, so tapping a text sticker while any
                    // text dialog is open does nothing.
                    if (isTextEditing) return
                    setTextEditingFlag(true)
                    // The dialog opens prefilled with the sticker's current text, colour and size.
                    TextEditorDialogFragment.Companion.newInstanceWithText(
                        currentText,
                        item.textColor,
                        item.textSize
                    )
                        .show(childFragmentManager, object : TextEditorDialogFragment.Listener {
                            override fun onDone(inputText: Editable?, colorCode: Int) {
                                setTextEditingFlag(false)
                                // Null input leaves the sticker unchanged, blank or
                                // whitespace-only text deletes it, and anything else replaces its
                                // text in place.
                                inputText?.let {
                                    if (it.isBlank()) {
                                        binding.imageEditorView.removeItem(item)
                                    } else {
                                        item.text = it.toString()
                                    }
                                }
                            }

                            override fun onDismiss() {
                                setTextEditingFlag(false)
                            }
                        })
            }
        })
    }

    private fun applyTypeface() {
        val titleText = binding.titleText
        val typeface = AppFont.getTypeface(requireContext())
        titleText.typeface = typeface
    }

    private fun initViews() {
        applyTypeface()
        tintAllButtons()
        setMode(1, false)
        setupViewModelAndEditor()
        loadSourceImage()
    }

    /**
     * Switches between modes 1, 2 and 3. isFabExpanded starts true, so the first toggle collapses
     * the tool buttons while currentMode still holds the old mode; the last toggle expands them
     * for the new mode. Passing animate = false skips the animations, which initViews does for the
     * first setup.
     */
    private fun setMode(mode: Int, animate: Boolean = true) {
        if(currentMode == mode)
        return
        if(isFabExpanded){
            toggleFab(animate)
        }

        // In the first call, setMode(1, false), the collapse above ran with currentMode 0, whose
        // button list is empty, so nothing changed. Here initialMode 0 matches no branch, and only
        // the mode-1 branch below runs before the final toggle shows the six shape buttons.
        val initialMode = currentMode
        this.currentMode = mode
        // This restores the old mode's icon; leaving mode 1 also turns drawing off, so strokes
        // stop while stickers or text are placed.
        when (initialMode) {
            1 -> {
                binding.imageThree.setImageResource(DrawableIds.DRAW_ICON)
                binding.imageEditorView.setDrawingEnabled(false)
            }
            2 -> binding.imageFour.setImageResource(DrawableIds.STICKER_ICON)

            3 -> binding.imageFive.setImageResource(DrawableIds.TEXT_ICON)

        }
        when (currentMode) {
            1 -> {
                binding.imageEditorView.setDrawingEnabled(true)
                binding.imageThree.setImageResource(DrawableIds.DRAW_ICON_ACTIVE)
                binding.titleText.text = getString(StringIds.PAINTER_MODE_DRAW)
            }
            2 -> {
                binding.imageFour.setImageResource(DrawableIds.STICKER_ICON)
                binding.titleText.text = getString(StringIds.PAINTER_MODE_STICKER)
            }
            3 -> {
                binding.imageFive.setImageResource(DrawableIds.TEXT_ICON_ACTIVE)
                binding.titleText.text = getString(StringIds.PAINTER_MODE_TEXT)
                // Entering text mode opens the text dialog at once; showColorPicker does nothing
                // if one is already open.
                showColorPicker()
            }

        }
        toggleFab(animate)
    }

    private fun toggleFab(animate: Boolean = true) {
        // The flag is flipped first, so both the visibility and the choice of animation follow the
        // new state.
        isFabExpanded = !isFabExpanded
        updateToolButtonVisibility()
        if (animate) {
            animateFab()
        }
    }

    private fun animateFab() {
        if (isFabExpanded) {
            // Each button gets a fresh Animation from fabFromBottomAnim, while toolButton4 reuses
            // its lazily loaded one.
            forEachToolButton { it.startAnimation(fabFromBottomAnim()) }
            binding.toolButton4.startAnimation(fabClickStartAnim)
        } else {
            forEachToolButton { it.startAnimation(fabToBottomAnim()) }
            binding.toolButton4.startAnimation(fabClickEndAnim)
        }
    }

    private fun fabToBottomAnim(): Animation =
        AnimationUtils.loadAnimation(context, AnimIds.EXPANDABLE_FAB_TO_BOTTOM)

    private fun fabFromBottomAnim(): Animation =
        AnimationUtils.loadAnimation(context, AnimIds.EXPANDABLE_FAB_FROM_BOTTOM)

    private inline fun forEachToolButton(action: (view: Squarely) -> Unit) {
       // Only the current mode's buttons are shown or hidden: six shape tools in mode 1 and the
       // text button in mode 3. Mode 2 has none, and neither does the state before any mode is
       // set, so toggling there animates just toolButton4.
       val btns = when (currentMode) {
           1 -> listOf(binding.toolButton5,
               binding.toolButton6,
               binding.toolButton7,
               binding.toolButton3,
               binding.toolButton2,
               binding.toolButton1)
           3 -> listOf(binding.toolButton9)
           else -> emptyList()
       }
        for (button in btns) {
            action(button)
        }
    }
    private fun onToolSelected(squarely: Squarely) {
        // All six shape tools are reset and the tapped one is marked. Drawing is turned back on in
        // case a mode change turned it off, and the else branch leaves the shape type as it was.
        tintToolButtons(toolButtons)
        resetToolTint(squarely)
        binding.imageEditorView.setDrawingEnabled(true)
        when(squarely){
            binding.toolButton5 -> {  binding.imageEditorView.setShapeType(ShapeType.LINE)}
            binding.toolButton2 -> {  binding.imageEditorView.setShapeType(ShapeType.OVAL)}
            binding.toolButton6 -> {  binding.imageEditorView.setShapeType(ShapeType.BRUSH)}
            binding.toolButton7 -> {  binding.imageEditorView.setShapeType(ShapeType.RECTANGLE)}
            binding.toolButton3 -> {  binding.imageEditorView.setShapeType(ShapeType.ERASER)}
            binding.toolButton1 -> {  binding.imageEditorView.setShapeType(ShapeType.ARROW)}
            else ->{}
        }
    }

    private fun updateToolButtonVisibility() {
        forEachToolButton {
            if(isFabExpanded){
                it.visibility = View.VISIBLE
                it.isClickable = true
            }else{
                // INVISIBLE rather than GONE keeps the buttons' space in the layout while they are
                // hidden.
                it.visibility = View.INVISIBLE
                it.isClickable = false
            }
        }
    }
    private fun resetToolTint(squarely:Squarely) {
        // The selected look puts the theme background colour behind the icon, where
        // tintToolButtons uses the text colour, and gives the icon a fixed colour.
        squarely.setBackgroundTintSquarely(ThemeColors.backgroundColor)
        squarely.setIconTintSquarely(-328966)
    }

    private fun showColorPicker() {
        // Opens the text dialog with the current brush colour and ImageEditorView's iconSize, but
        // returns at once while another text dialog is open.
        if (isTextEditing) return
        isTextEditing = true
        TextEditorDialogFragment.Companion.newInstance(
            binding.imageEditorView.brushColor,
            (ImageEditorView.Companion as ImageEditorView.Companion).iconSize
        )
            .show(childFragmentManager, object : TextEditorDialogFragment.Listener {
                override fun onDone(inputText: Editable?, colorCode: Int) {
                    isTextEditing = false
                    // Null or blank input adds nothing; any other text becomes a new sticker
                    // through addTextSticker.
                    inputText?.let { s ->
                        if (s.isBlank()) return
                        else {
                            binding.imageEditorView.addTextSticker(
                                requireContext(),
                                s.toString()
                            )
                        }
                    }
                }
                override fun onDismiss() {
                    isTextEditing = false
                }
            })
    }

    private fun closePanel(animate: Boolean = false) {
        if (!isAdded) return
        // Popping goes to the parent fragment's child manager when this fragment is nested,
        // otherwise to the activity's manager, and removes that back stack's top entry.
        if(animate || currentMode == 1){
            if (parentFragment != null) {
                requireParentFragment().childFragmentManager.popBackStack()
            } else {
                requireActivity().supportFragmentManager.popBackStack()
            }
        }else{
            // Outside mode 1, and without the flag, back only returns to drawing, so a second back
            // press closes the screen.
            setMode(1)
        }



    }
    private fun setTextEditingFlag (value: Boolean) {
        this.isTextEditing = value
    }

    private fun applyPreview(drawable: Drawable?) {
        // A null drawable skips the resizing but is still passed to the editor, and the progress
        // bar is hidden either way.
        setPreviewBackground(drawable)
        binding.imageEditorView.setImageDrawable(drawable)
        binding.progressBar.visibility = View.INVISIBLE
    }

    companion object {
        /**
         * MEDIA_ID and SOURCE are the only arguments read: MEDIA_ID is echoed in the result, and
         * SOURCE is loaded for editing and supplies the output extension.
         */
        fun newInstance(mediaId: Int, sourcePath: String): PhotoPainterFragment =
            PhotoPainterFragment().apply {
                arguments = Bundle().apply {
                    putInt("MEDIA_ID", mediaId)
                    putString("SOURCE", sourcePath)
                }
            }
    }
}
