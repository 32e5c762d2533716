/*
 * Shows a bottom sheet with a grid of emoji and stickers and a category strip that both follows
 * and drives the grid's scroll position. The view model supplies the pages, column count and
 * loading state as observable data. Each pages emission refills both adapters and rebuilds the
 * grid layout, while a true loading value clears them and shows a progress bar. The two header
 * images switch tabs through the view model and tint the chosen one. Picks reach the Listener
 * given to setListener, and are dropped while none is set.
 */
package emoji

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.transition.Fade
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ui.databinding.ListPageBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.cyvoza.mediamanager.component.CustomImageView
import org.cyvoza.mediamanager.ui.layoutmanager.LTRGridLayoutManager

import app.core.AppUtils
import app.core.ThemeColors
import resources.DrawableIds
import decoration.GridSpacingDecoration

class StickerBottomSheet : BottomSheetDialogFragment() {

    /**
     * Callbacks for picks: an emoji arrives as its string, and a sticker as a bitmap that is never
     * null.
     */
    interface Listener {
        fun onEmojiSelected(emoji: String)
        fun onBitmapSelected(bitmap: Bitmap)
    }

    private lateinit var binding: ListPageBinding

    /**
     * The factory is only used the first time the view model is requested. The view model outlives
     * the activity across a re-creation, so it holds the application context.
     */
    private val viewModel: StickerViewModel by viewModels {
        StickerViewModel.StickerViewModelFactory(EmojiPickerViewModel(requireContext().applicationContext))
    }

    private var listener: Listener? = null

    /**
     * Built lazily so the adapter takes the fragment's context on first use. The scroll listener
     * and the strip's click handler share this instance.
     */
    private val gridAdapter by lazy {
        EmojiAdapter(
            requireContext(),
            onSelectedSticker = { onSelectedSticker(it) },
            onSelectedEmoji = { onSelectedEmoji(it) }
        )
    }

    private val stripAdapter by lazy {
        MediaAdapter(
            requireContext(),
            object : MediaAdapter.OnItemClickListener {
                override fun onClick(i: Int) {
                    // findGroupOffset maps strip index i to the grid position where that group
                    // starts, and offset 0 pins it to the top. The layoutManager field is read at
                    // click time, so this uses whichever one configureGrid installed last.
                    layoutManager.scrollToPositionWithOffset(gridAdapter.findGroupOffset(i), 0)
                }
            }
        )
    }

    /**
     * A null bitmap is ignored, so the listener only ever receives real stickers.
     */
    private fun onSelectedSticker(bitmap: Bitmap?) {
        bitmap?.let { listener?.onBitmapSelected(it) }
    }

    /**
     * Kept so configureGrid can remove the previous decoration first; otherwise the spacing would
     * stack on every pages emission.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Replaced by both setupStickerList and configureGrid. The scroll listener and the strip click
     * read this field when they run, so they always use the current manager.
     */
    private lateinit var layoutManager: LTRGridLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListPageBinding.inflate(inflater, container, false)

        // Ties data binding to the view's lifecycle, so bound data stops updating once the view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    fun setListener(delegate: Listener) {
        this.listener = delegate
    }

    /**
     * The views and their observers are set up before selectTab(0), which then tints the footer
     * image and puts the view model in mode 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
        setupViews()
        selectTab(0)
    }

    private fun setupClickListeners() {
        binding.headerImage.setOnClickListener { onEmojiTabClick(it) }
        binding.footerImage.setOnClickListener { onMaskTabClick(it) }
    }

    /**
     * The header image maps to tab 1, and the footer image below to tab 0.
     */
    private fun onEmojiTabClick(v: View) {
        selectTab(1)
    }

    private fun onMaskTabClick(v: View) {
        selectTab(0)
    }

    /**
     * Runs on every pages emission, so a changed viewModel.columnCount takes effect with a fresh
     * layout manager and a decoration sized to match.
     */
    private fun configureGrid() {
        val columnCount = viewModel.columnCount

        layoutManager = LTRGridLayoutManager(requireContext(), columnCount)
        binding.primaryList.layoutManager = layoutManager

        itemDecoration?.let { binding.primaryList.removeItemDecoration(it) }
        itemDecoration = GridSpacingDecoration(columnCount, 10, true)
        binding.primaryList.addItemDecoration(itemDecoration!!)
    }

    private fun setupStickerList() {
        binding.primaryList.adapter = gridAdapter
        val columnCount = viewModel.columnCount
        layoutManager = LTRGridLayoutManager(requireContext(), columnCount)
        binding.primaryList.layoutManager = layoutManager
        // Keep the category strip in step with the group shown at the top of the grid.
        binding.primaryList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: if the first visible grid item is 37 and findGroupIndex maps it to
                // group 2, the strip selects item 2.
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val position = gridAdapter.findGroupIndex(firstVisibleItem)
                stripAdapter.selectItem(position)

                // This cast throws unless the strip uses a LinearLayoutManager.
                val stripLayoutManager = binding.secondaryList.layoutManager as LinearLayoutManager
                val visibleRange = IntRange(
                    stripLayoutManager.findFirstCompletelyVisibleItemPosition(),
                    stripLayoutManager.findLastCompletelyVisibleItemPosition()
                )

                // The strip only scrolls when the selected index lies outside its completely
                // visible items. If it fully shows items 0..4, index 2 causes no scroll, but if it
                // shows 3..7 it scrolls to 2. When no item is fully visible, both ends are -1, so
                // any index of 0 or more scrolls.
                if (position > visibleRange.last || visibleRange.first > position)
                    binding.secondaryList.scrollToPosition(position)
            }
        })
    }

    private fun loadIcons() {
        var icon = AppUtils.getDrawable(requireContext().applicationContext, DrawableIds.maskIcon)
        binding.footerImage.setImageDrawable(icon)
        icon = AppUtils.getDrawable(requireContext().applicationContext, DrawableIds.emojiIcon)
        binding.headerImage.setImageDrawable(icon)
    }

    private fun setupMaskList() {
        binding.secondaryList.setBackgroundColor(ThemeColors.textColor)
        binding.secondaryList.adapter = stripAdapter
        // Keeps the strip's scrolling out of the bottom sheet's nested scroll handling.
        ViewCompat.setNestedScrollingEnabled(binding.secondaryList, false)
        (binding.secondaryList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun setupViews() {
        loadIcons()
        // Example: a screen height of 2400 gives a minimum content height of 1200.
        binding.contentLayout.minHeight = AppUtils.screenSize.y / 2
        binding.root.setBackgroundColor(ThemeColors.textColor)
        binding.cardView.setBackgroundColor(ThemeColors.textColor)
        setupMaskList()

        setupStickerList()
        // The strip and grid take the same sources, so strip index i and grid group i refer to the
        // same page.
        viewModel.pages.observe(viewLifecycleOwner) { sources ->
            stripAdapter.setItems(sources)
            gridAdapter.setSources(sources)
            configureGrid()
        }

        // A true value empties both adapters so stale items don't show while new pages load.
        viewModel.loading.observe(viewLifecycleOwner) { showLoading ->

            val transition = Fade()
            transition.duration = 500
            transition.addTarget(binding.progressBar.id)
            // This must be called before the visibility change so that the change is animated over
            // 500 ms.
            TransitionManager.beginDelayedTransition(binding.root as ViewGroup, transition)

            binding.progressBar.visibility = if (showLoading) {
                stripAdapter.clear()
                gridAdapter.clearItems()
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun selectTab(tab: Int) {
        viewModel.selectTab(tab)

        arrayOf(binding.headerImage, binding.footerImage).forEach {
            clearTint(it)
        }

        // Tab 0 tints the footer image, and any other value tints the header image.
        val selectedTab = if (tab == 0) binding.footerImage else binding.headerImage
        applySelectedTint(selectedTab)
    }

    private fun applySelectedTint(tab: CustomImageView) {
        tab.drawable.colorFilter = PorterDuffColorFilter(
            ThemeColors.backgroundColor,
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun clearTint(view: CustomImageView) {
        // Unselected tabs get a fixed color constant, replacing any earlier selected tint.
        view.drawable.colorFilter = PorterDuffColorFilter(-0x55504d, PorterDuff.Mode.SRC_IN)
    }

    private fun onSelectedEmoji(emoji: String) {
        // Nothing happens when no listener has been set.
        if (null != listener) listener!!.onEmojiSelected(emoji)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any pages emission that follows the reload rebuilds the grid through configureGrid.
        viewModel.onConfigChanged()
    }

    companion object {
        fun create(): StickerBottomSheet {
            return StickerBottomSheet()
        }
    }
}
